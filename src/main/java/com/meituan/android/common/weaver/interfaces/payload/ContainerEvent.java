package com.meituan.android.common.weaver.interfaces.payload;

/**
 * Kinds of container events of the first-paint reports.
 */
public final class ContainerEvent {
    public static final int TYPE = 1;

    private ContainerEvent() {
    }
}
