package com.sankuai.waimai.irmo.render.bean.anim;

/**
 * Callbacks of the animation views.
 */
public final class AnimCallbacks {

    private AnimCallbacks() {
    }

    /** Receives one value, such as a drawing error. */
    public interface Callback<T> {
        void onCallback(T value);
    }
}
