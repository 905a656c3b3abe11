/*
 * Engine event hooks with no-op defaults, so listeners override just the events they care about.
 */
package com.meituan.msc.modules.service;

/**
 * 逻辑层引擎的事件
 */
public interface ServiceListener {
    default void onScriptEvaluated(String fileName) {
    }

    default void onServiceReleased() {
    }
}
