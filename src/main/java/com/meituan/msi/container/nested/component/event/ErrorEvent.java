/*
 * The payload of a failure event from a nested page; viewId tells the front end which nested-page
 * view failed.
 */
package com.meituan.msi.container.nested.component.event;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A nested page failed to load.
 */
@MsiSupport
public class ErrorEvent {
    public String viewId;
    public int code;
    public String errorMsg;

    public ErrorEvent(String viewId, int code, String errorMsg) {
        this.viewId = viewId;
        this.code = code;
        this.errorMsg = errorMsg;
    }

    /**
     * Leaves viewId and errorMsg null and code 0.
     */
    public ErrorEvent() {
    }
}
