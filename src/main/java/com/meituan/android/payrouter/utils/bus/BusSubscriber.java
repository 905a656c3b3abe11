package com.meituan.android.payrouter.utils.bus;

/**
 * A message bus that listeners join by channel.
 */
public interface BusSubscriber {

    /** Hears a message of its channel; true when it used the message. */
    interface MessageListener {
        boolean onMessage(BusSubscriber bus, Message message);
    }
}
