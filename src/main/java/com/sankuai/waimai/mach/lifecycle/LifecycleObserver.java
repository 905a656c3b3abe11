package com.sankuai.waimai.mach.lifecycle;

/**
 * Marks an object that LifecycleDispatcher keeps as a process-wide observer.
 */
public interface LifecycleObserver {
}
