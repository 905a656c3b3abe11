/*
 * Contract for switching off named events and asking whether an event is switched off.
 */
package com.meituan.msi.api;

public interface ITransferGlobalEventToApi {
    void disableEvent(String event);

    boolean isEventDisabled(String event);
}
