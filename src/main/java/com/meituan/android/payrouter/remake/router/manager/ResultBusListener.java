/*
 * Bus listener that ends a route when its result arrives. For RouterResult content it unsubscribes
 * the message's trace, has the manager destroy the router resolved for that trace, and then hands
 * the result to the callback. Null messages and any other content are left alone and reported as
 * unhandled.
 */
package com.meituan.android.payrouter.remake.router.manager;

import android.os.Parcelable;

import com.meituan.android.payrouter.remake.result.RouterResult;
import com.meituan.android.payrouter.remake.result.ResultListener;
import com.meituan.android.payrouter.utils.bus.BusSubscriber;
import com.meituan.android.payrouter.utils.bus.ChannelMessageBus;
import com.meituan.android.payrouter.utils.bus.Message;

/* package */final class ResultBusListener implements BusSubscriber.MessageListener {

    private final RouterManager2       manager;
    private final ResultListener callback;

    private ResultBusListener(RouterManager2 manager, ResultListener callback) {
        this.manager = manager;
        this.callback = callback;
    }

    public static BusSubscriber.MessageListener create(RouterManager2 manager, ResultListener callback) {
        return new ResultBusListener(manager, callback);
    }

    @Override
    public boolean onMessage(BusSubscriber subscriber, Message message) {
        // Stays false for a null message and for content that is not a RouterResult.
        boolean handled = false;
        // The subscriber is cast to ChannelMessageBus when a result arrives, so any other
        // subscriber type throws ClassCastException there.
        if (message != null) {
            String trace = message.trace();
            Parcelable content = message.getContent();
            // only router results end the route: unsubscribe, drop the router and deliver the result
            if (content instanceof RouterResult) {
                ((ChannelMessageBus) subscriber).unsubscribe(trace);
                // A trace with no live router resolves to the error router, which is not held.
                manager.performDestroy(RouterManager2.forRouterRef(trace).router);
                // Delivery comes last, after the trace is unsubscribed and its router destroyed,
                // so the callback runs with the route already torn down.
                callback.onResult((RouterResult) content);
                handled = true;
            }
        }
        return handled;
    }
}
