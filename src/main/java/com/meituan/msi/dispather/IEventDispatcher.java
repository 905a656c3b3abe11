package com.meituan.msi.dispather;

import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.EventType;

/**
 * The container's side of events: sends an event (as JSON) to its pages or views.
 */
public interface IEventDispatcher {
    /**
     * @param eventData the event as JSON: {"name", "scope", "data", "uiArgs", "innerArgs"}
     */
    void dispatch(EventType eventType, String eventName, String eventData, BroadcastEvent broadcastEvent);

    /**
     * An event the container handles itself (not sent to a page).
     */
    void dispatchInner(String eventName, String eventData);
}
