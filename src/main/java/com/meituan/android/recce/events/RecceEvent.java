/*
 * Base for recce events typed TYPE_RECCE. Subclasses choose a delivery type, and create always
 * returns a unicast SimpleRecceEvent.
 */
package com.meituan.android.recce.events;

public abstract class RecceEvent extends BaseEvent<RecceEvent> {

    public static RecceEvent create(final String eventName, final String eventData) {
        return new SimpleRecceEvent(eventName, eventData);
    }


    public final String type() {
        return TYPE_RECCE;
    }

    public abstract int getDeliveryType();


}
