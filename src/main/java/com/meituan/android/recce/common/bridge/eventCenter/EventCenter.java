package com.meituan.android.recce.common.bridge.eventCenter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Desc: 事件中心
 */

public final class EventCenter {
    
    /**
     * Maps each event name to its listeners in the order they were added. All access goes through
     * the synchronized methods of this single instance.
     */
    private final HashMap listeners = new HashMap();
    
    /**
     * Adds an event listener for the given eventName
     *
     * @param eventName the name of the event
     * @param listener  will receive the string version of event data
     */
    public final synchronized void addListener(String eventName, EventListener2 listener) {
        // Null or empty names are ignored, so such listeners are never stored. Adding the same
        // listener twice makes it run twice per event.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        List list = (List) listeners.get(eventName);
        if (list == null) {
            list = new ArrayList();
        }
        list.add(listener);
        listeners.put(eventName, list);
    }
    
    /**
     * Dispatches the event data to all listeners of the given eventName
     *
     * @param eventName the name of the event to dispatch
     * @param param     the string version of event data
     */
    public final synchronized void dispatchEvent(String eventName, String param) {
        // Listeners run while the lock is held, so other threads' add and remove calls wait for
        // dispatch to finish. A listener must not add to the same event during dispatch, because
        // that list is being iterated.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        List list = (List) listeners.get(eventName);
        if (list == null) {
            return;
        }
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            EventListener2 listener = (EventListener2) iterator.next();
            // 假如此处失败,其后续监听都不会被执行
            listener.onEvent(param);
        }
    }
    
    /**
     * Removes all listeners for a given event eventName
     *
     * @param eventName the name of the event to remove listeners for
     */
    public final synchronized void removeListeners(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // Every listener for that name is dropped at once.
        listeners.remove(eventName);
    }
    
    public static EventCenter getInstance() {
        return InstanceHolder.INSTANCE;
    }
    
    /**
     * The holder class is initialized on the first getInstance call, and class initialization
     * makes creation thread safe.
     */
    private static final class InstanceHolder {
        private static final EventCenter INSTANCE = new EventCenter();
    }
}
