/*
 * Base for events aimed at one view, named by its view tag and an int event type. There are three
 * factories. create gives a ViewEventImpl with null data, and createWithData gives one with the
 * given data. createWithPayload gives an anonymous ViewEventWithPayload whose data wraps the name
 * and payload as JSON.
 */
package com.meituan.android.recce.events;

public abstract class ViewEvent extends BaseEvent<ViewEvent> {
    protected int viewTag;
    protected int eventType;

    protected ViewEvent(int viewTag, int eventType) {
        this.viewTag = viewTag;
        this.eventType = eventType;
    }

    public static ViewEvent create(final int viewTag,
                                   final int eventType,
                                   final String eventName) {
        return new ViewEventImpl(viewTag, eventType, eventName, null);
    }

    public static ViewEvent createWithData(final int viewTag,
                                           final int eventType,
                                           final String eventName,
                                           final String payload) {
        return new ViewEventImpl(viewTag, eventType, eventName, payload);
    }

    /**
     * There is no event type parameter because ViewEventWithPayload fixes it. The anonymous
     * subclass supplies only name and payload.
     */
    public static ViewEventWithPayload createWithPayload(final int viewTag,
                                           final String eventName,
                                           final String payload) {
        return new ViewEventWithPayload(viewTag){

            public String name() {
                return eventName;
            }

            public String getPayload() {
                return payload;
            }
        };
    }

    public final String type() {
        return TYPE_VIEW;
    }

    public final int getEventType() {
        return eventType;
    }

    public final int getViewTag() {
        return viewTag;
    }
}
