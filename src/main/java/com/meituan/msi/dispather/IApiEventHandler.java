package com.meituan.msi.dispather;

/**
 * An API instance that handles events sent to the portal's APIs (ApiPortal.dispatchApiEvent).
 */
public interface IApiEventHandler {
    void handleEvent(String event, String params);
}
