package com.meituan.msi.dispather;

import com.meituan.msi.bean.BroadcastEvent;

/**
 * Sends events from APIs, modules and components to the container.
 */
public interface IMsiDispatcher {
    void dispatchEvent(BroadcastEvent event);

    void dispatchEvent(String eventName, Object data);
}
