package com.meituan.android.mrn.utils.event;

/**
 * An event listeners of type L receive with an object of type O.
 */
public interface IEvent<L, O> {
    String getName();

    Class<L> getListenerClass();

    /** Hands the event to one listener. */
    void dispatch(L listener, O eventObject);
}
