package com.meituan.msi.dispather;

/**
 * Receives the events a container sends to the portal (ApiPortal.dispatchContainerEvent).
 */
public interface IContainerEvent {
    void onEvent(String event, Object data);
}
