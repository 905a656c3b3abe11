/*
 * Start-outcome callback whose methods both default to no-ops, so implementers override only what
 * they need.
 */
package com.meituan.msc.modules.service;

/**
 * 逻辑层引擎启动结果
 */
public interface ServiceCallback {
    default void onServiceReady(IServiceEngine engine) {
    }

    default void onServiceFailed(Exception e) {
    }
}
