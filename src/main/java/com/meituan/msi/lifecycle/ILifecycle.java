package com.meituan.msi.lifecycle;

/**
 * An API or view that follows page lifecycle through a callback.
 */
public interface ILifecycle {
    IPageLifecycleCallback getPageLifecycleCallback();
}
