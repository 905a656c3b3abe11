package com.xiaomi.push;

/**
 * Stand-in for an exception class of the Xiaomi push SDK (shrunk name N1, no registry serves it):
 * an exception that wraps another; a() gives the wrapped one.
 */
public class N1 extends Exception {
    private final Throwable wrapped;

    public N1(String message, Throwable wrapped) {
        super(message, wrapped);
        this.wrapped = wrapped;
    }

    public Throwable a() {
        return wrapped;
    }
}
