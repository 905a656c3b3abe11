package com.meituan.msi.view;

/**
 * A component view told when the container attaches, detaches and releases it.
 */
public interface IMsiViewLifecycle {
    void onAttached();

    void onDetached();

    void onRelease();
}
