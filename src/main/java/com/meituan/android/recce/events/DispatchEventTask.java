/*
 * Runnable that, when run, forwards one view event (tag, event type and payload) to
 * HostInterface.dispatchEvent. RecceEventDispatcher.dispatchViewEventByTag builds it so the call
 * can run inline or be posted.
 */
package com.meituan.android.recce.events;

import com.meituan.android.recce.host.HostInterface;

final class DispatchEventTask implements Runnable {
    private final HostInterface hostInterface;
    private final int viewTag;
    private final int eventType;
    private final String payload;

    private DispatchEventTask(HostInterface hostInterface, int viewTag, int eventType, String payload) {
        this.hostInterface = hostInterface;
        this.viewTag = viewTag;
        this.eventType = eventType;
        this.payload = payload;
    }

    public static Runnable create(HostInterface hostInterface,
                                  int viewTag,
                                  int eventType,
                                  String payload) {
        return new DispatchEventTask(hostInterface, viewTag, eventType, payload);
    }

    @Override
    public void run() {
        // The only caller creates this task in the branch where the host interface is non-null, so
        // there is no null check here.
        hostInterface.dispatchEvent(viewTag, eventType, payload);
    }
}
