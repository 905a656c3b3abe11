/*
 * Concrete view event behind ViewEvent.create and createWithData. It returns the name and data it
 * was built with, and data is null when built through create.
 */
package com.meituan.android.recce.events;

final class ViewEventImpl extends ViewEvent {
    final String eventName;
    final String eventData;

    ViewEventImpl(int viewTag, int eventType, String eventName, String eventData) {
        super(viewTag, eventType);
        this.eventName = eventName;
        this.eventData = eventData;
    }

    @Override
    public String name() {
        return eventName;
    }

    @Override
    public String data() {
        return eventData;
    }
}
