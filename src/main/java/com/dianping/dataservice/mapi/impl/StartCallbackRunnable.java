/*
 * Runnable posted to a scheduler to call a handler's onRequestStart; the handler must be a
 * FullRequestHandler or run throws ClassCastException.
 */
package com.dianping.dataservice.mapi.impl;

import com.dianping.nvnetwork.FullRequestHandler;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.RequestHandler;

final class StartCallbackRunnable implements Runnable {
    final RequestHandler callback;
    final Request request;

    StartCallbackRunnable(final RequestHandler callback, final Request request) {
        this.callback = callback;
        this.request = request;
    }

    @Override
    public final void run() {
        ((FullRequestHandler) this.callback).onRequestStart(this.request);
    }
}
