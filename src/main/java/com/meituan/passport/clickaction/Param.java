package com.meituan.passport.clickaction;

/**
 * A request parameter: a fixed value, or one read from an IParamAction (an input view) when the
 * request is sent. lock() takes the value at that moment, so a request keeps what the user had
 * typed when it was sent; getLockedParam() locks on first use.
 */
public class Param<T> {
    private final IParamAction<T> action;
    private T lockedParam;
    private boolean locked;

    private Param(IParamAction<T> action, T value, boolean locked) {
        this.action = action;
        this.lockedParam = value;
        this.locked = locked;
    }

    public static <T> Param<T> create(T value) {
        return new Param<>(null, value, true);
    }

    public static <T> Param<T> create(IParamAction<T> action) {
        return new Param<>(action, null, false);
    }

    /**
     * The current value: the action's, or the fixed value.
     */
    public T getParam() {
        return action != null && !locked ? action.getParam() : lockedParam;
    }

    public void lock() {
        if (action != null) {
            lockedParam = action.getParam();
        }
        locked = true;
    }

    public T getLockedParam() {
        if (!locked) {
            lock();
        }
        return lockedParam;
    }

    /**
     * Replaces the value and keeps it.
     */
    public void setParam(T value) {
        lockedParam = value;
        locked = true;
    }

    @Override
    public String toString() {
        return String.valueOf(getParam());
    }
}
