/*
 * Links objects of one Handler subtype into a singly linked chain, where each node holds only a
 * reference to its successor and subclasses walk it through getNextHandler.
 */
package com.meituan.passport.handler;

import androidx.annotation.RestrictTo;

/**
 * A common chain
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class Handler<T extends Handler> {
    private T nextHandler;

    private T setNextHandler(T nextHandler) {
        this.nextHandler = nextHandler;
        return nextHandler;
    }

    protected T getNextHandler() {
        return nextHandler;
    }

    /**
     * 用Builder 设计模式，构建Handler
     */
    public static class HandlerBuilder<P extends Handler> {
        private HandlerBuilder() {
        }

        public static <K extends Handler> HandlerBuilder<K> getInstance() {
            return new HandlerBuilder<>();
        }

        private P handler;
        private Handler lastedHandler;

        /**
         * The first call sets both head and tail; later calls link the new handler after the tail
         * and, because setNextHandler returns its argument, move the tail to it. Adding A, B, C
         * gives A→B→C, and build returns A.
         */
        public HandlerBuilder<P> addHandler(P handler) {
            if (this.handler == null) {
                this.handler = handler;
                lastedHandler = handler;
            } else {
                lastedHandler = lastedHandler.setNextHandler(handler);
            }
            return this;
        }

        public P build() {
            // Returns null if addHandler was never called.
            return this.handler;
        }
    }
}
