/*
 * Binds service connections through the app context and unbinds them. Each request carries its
 * intent, its flags and a connection tagged with an index, and that index is the code of the
 * timeout message. connect arms one delayed message per successful bind, and disconnect clears the
 * messages with that code before it unbinds.
 */
package com.meituan.mtwebkit.internal.process;

import android.content.Intent;
import android.content.ServiceConnection;

import com.meituan.mtwebkit.internal.Logger2;
import com.meituan.mtwebkit.internal.MTWebViewUtils;

/**
 * Binds the web core's service processes: a bind that gets no callback within the timeout is
 * undone by BindTimeoutHandler, whose message code is the request's index.
 */
final class MultiProcessManager {
    /**
     * This is the delay before the timeout message is delivered: 10 000 ms, which is 10 s.
     */
    static final long BIND_TIMEOUT_MS = 10000;
    /**
     * A single static handler serves every request, so its timeout messages are told apart only by
     * their code, the connection's index.
     */
    static final BindTimeoutHandler timeoutHandler = new BindTimeoutHandler();

    private MultiProcessManager() {
    }

    static final class BindRequest {
        final Intent intent;
        final int flags;
        final IndexedServiceConnection connection;

        BindRequest(Intent intent, int flags, int index, ServiceConnection connection) {
            this.intent = intent;
            this.flags = flags;
            this.connection = new IndexedServiceConnection(index, connection);
        }
    }

    /**
     * The timeout is armed only when bindService returns true. A refused bind is logged and leaves
     * no pending message.
     */
    static void connect(BindRequest request) {
        if (MTWebViewUtils.getContext().bindService(request.intent, request.connection, request.flags)) {
            timeoutHandler.sendMessageDelayed(timeoutHandler.obtainMessage(request.connection.index, request),
                    BIND_TIMEOUT_MS);
        } else {
            Logger2.e("MultiProcessManager", "bindService failed; componentName = " + request.intent.getComponent());
        }
    }

    /**
     * removeMessages drops every pending message with this code. Requests that share an index lose
     * their timeouts together.
     */
    static void disconnect(BindRequest request) {
        timeoutHandler.removeMessages(request.connection.index);
        try {
            MTWebViewUtils.getContext().unbindService(request.connection);
        } catch (IllegalArgumentException e) {
            Logger2.e("MultiProcessManager", "not bound: " + request.intent.getComponent());
        }
    }
}
