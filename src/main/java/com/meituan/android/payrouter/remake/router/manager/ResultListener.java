package com.meituan.android.payrouter.remake.router.manager;

import android.os.Parcelable;

import com.meituan.android.payrouter.remake.result.RouterResult;
import com.meituan.android.payrouter.remake.result.RouterResultCallback;
import com.meituan.android.payrouter.utils.bus.BusSubscriber;
import com.meituan.android.payrouter.utils.bus.ChannelMessageBus;
import com.meituan.android.payrouter.utils.bus.Message;

/* package */final class ResultListener implements BusSubscriber.MessageListener {

    private final RouterManager2       manager;
    private final RouterResultCallback callback;

    private ResultListener(RouterManager2 manager, RouterResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    public static BusSubscriber.MessageListener create(RouterManager2 manager, RouterResultCallback callback) {
        return new ResultListener(manager, callback);
    }

    @Override
    public boolean onMessage(BusSubscriber subscriber, Message message) {
        boolean handled = false;
        if (message != null) {
            String trace = message.trace();
            Parcelable content = message.getContent();
            // only router results end the route: unsubscribe, drop the router and deliver the result
            if (content instanceof RouterResult) {
                ((ChannelMessageBus) subscriber).unsubscribe(trace);
                // Expects a record for the trace; a missing record throws here, before the
                // callback.
                manager.removeRouter(RouterManager2.findRecord(trace).router);
                callback.onResult((RouterResult) content);
                handled = true;
            }
        }
        return handled;
    }
}
