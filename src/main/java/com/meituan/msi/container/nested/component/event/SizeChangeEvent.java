/*
 * The payload of a size-change event from a nested page, tied to its view by viewId.
 */
package com.meituan.msi.container.nested.component.event;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A nested page changed size (dp).
 */
@MsiSupport
public class SizeChangeEvent {
    public String viewId;
    public int width;
    public int height;

    /**
     * Takes width before height; both are plain ints, so a swapped order compiles silently.
     */
    public SizeChangeEvent(String viewId, int width, int height) {
        this.viewId = viewId;
        this.width = width;
        this.height = height;
    }

    public SizeChangeEvent() {
    }
}
