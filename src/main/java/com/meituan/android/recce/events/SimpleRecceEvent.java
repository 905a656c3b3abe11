/*
 * Plain recce event returned by RecceEvent.create. It keeps the given name and data and always
 * reports unicast delivery, RECEventDeliveryTypeUniCast (1).
 */
package com.meituan.android.recce.events;

final class SimpleRecceEvent extends RecceEvent {
    final int deliveryType;
    final String eventName;
    final String eventData;

    SimpleRecceEvent(String name, String data) {
        eventName = name;
        eventData = data;
        this.deliveryType = RECEventDeliveryTypeUniCast;
    }

    @Override
    public int getDeliveryType() {
        return deliveryType;
    }

    @Override
    public String data() {
        return eventData;
    }

    @Override
    public String name() {
        return eventName;
    }


}
