package com.meituan.android.payrouter.utils.bus;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Route messages by channel. A posted message goes to the channel's listeners until one uses it;
 * a message nobody used waits, and goes to the next listener that joins its channel. The waiting
 * messages are kept with the page's state, so a result that arrives while the page is recreated
 * still reaches the page.
 */
public final class ChannelMessageBus implements BusSubscriber {
    private static final String SAVE_KEY = "router_bus_pending_messages";
    private final Map<String, List<MessageListener>> listeners = new HashMap<>();
    private final ArrayList<Message> pending = new ArrayList<>();

    /** Joins a channel; waiting messages of the channel are delivered now. */
    public void subscribe(String channel, MessageListener listener) {
        if (channel == null || listener == null) {
            return;
        }
        List<MessageListener> list = listeners.get(channel);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(channel, list);
        }
        list.add(listener);
        Iterator<Message> iterator = pending.iterator();
        while (iterator.hasNext()) {
            Message message = iterator.next();
            if (channel.equals(message.trace()) && listener.onMessage(this, message)) {
                iterator.remove();
            }
        }
    }

    public void observe(String channel, MessageListener listener) {
        subscribe(channel, listener);
    }

    /** Leaves a channel: its listeners go. */
    public void unsubscribe(String channel) {
        listeners.remove(channel);
    }

    public void post(Message message) {
        if (message == null) {
            return;
        }
        List<MessageListener> list = listeners.get(message.trace());
        if (list != null) {
            for (MessageListener listener : new ArrayList<>(list)) {
                if (listener.onMessage(this, message)) {
                    return;
                }
            }
        }
        pending.add(message);
    }

    public void save(Bundle outState) {
        outState.putParcelableArrayList(SAVE_KEY, new ArrayList<>(pending));
    }

    public void restore(Bundle savedState) {
        savedState.setClassLoader(Message.class.getClassLoader());
        ArrayList<Message> saved = savedState.getParcelableArrayList(SAVE_KEY);
        if (saved != null) {
            for (Message message : saved) {
                post(message);
            }
        }
    }
}
