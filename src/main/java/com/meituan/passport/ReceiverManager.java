/*
 * Keeps a list of waiting listeners for each broadcast receiver, and passes a receiver's result to
 * each of its listeners as success or fail. The map is concurrent and each list is copy-on-write,
 * so other threads can add or remove listeners while dispatch iterates. A listener is reached only
 * while its receiver is registered, either directly or through registerReceiverListener.
 * Unregistering the receiver drops all of its listeners at once.
 */
package com.meituan.passport;

import android.content.BroadcastReceiver;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the results that passport's broadcast receivers get (from web pages) to the flows waiting
 * for them.
 */
public class ReceiverManager {
    private static final ReceiverManager INSTANCE = new ReceiverManager();
    private final Map<BroadcastReceiver, List<ReceiverListener>> listeners = new ConcurrentHashMap<>();

    public interface ReceiverListener {
        void success(Intent intent);

        void fail(Intent intent);
    }

    public static ReceiverManager getInstance() {
        return INSTANCE;
    }

    public void registerReceiver(BroadcastReceiver receiver) {
        // Registering a receiver twice keeps the existing list and its listeners.
        if (receiver != null && !listeners.containsKey(receiver)) {
            listeners.put(receiver, new CopyOnWriteArrayList<>());
        }
    }

    public void unRegisterReceiver(BroadcastReceiver receiver) {
        if (receiver != null) {
            listeners.remove(receiver);
        }
    }

    public void registerReceiverListener(BroadcastReceiver receiver, ReceiverListener listener) {
        if (receiver == null || listener == null) {
            return;
        }
        registerReceiver(receiver);
        // registerReceiver has just made sure the list exists; a listener added twice is stored
        // twice and is called twice.
        listeners.get(receiver).add(listener);
    }

    public void unRegisterReceiverListener(BroadcastReceiver receiver, ReceiverListener listener) {
        List<ReceiverListener> list = receiver == null ? null : listeners.get(receiver);
        if (list != null) {
            // remove takes out only the first equal entry.
            list.remove(listener);
        }
    }

    /**
     * The listeners waiting on a receiver (a copy; empty when none).
     */
    public List<ReceiverListener> getReceiverListeners(BroadcastReceiver receiver) {
        List<ReceiverListener> list = receiver == null ? null : listeners.get(receiver);
        // Returns a new list, so callers can change it without touching the stored one.
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /**
     * Called by a receiver with the result it got.
     */
    public void dispatch(BroadcastReceiver receiver, Intent intent, boolean success) {
        List<ReceiverListener> list = receiver == null ? null : listeners.get(receiver);
        if (list == null) {
            return;
        }
        // Iterating a copy-on-write list walks a snapshot, so a listener that unregisters itself
        // inside its callback does not disturb the loop.
        for (ReceiverListener listener : list) {
            if (success) {
                listener.success(intent);
            } else {
                listener.fail(intent);
            }
        }
    }
}
