/*
 * Contract for a logic-layer script engine: start it, feed it scripts and globals, reach its
 * message bridge, then release it.
 */
package com.meituan.msc.modules.service;

/**
 * 逻辑层 JS 引擎
 */
public interface IServiceEngine {
    EngineType getEngineType();

    /** 启动引擎，就绪或失败时回调 */
    void start(ServiceCallback callback);

    void evaluateScript(String fileName, String script);

    void setGlobal(String name, String value);

    ServiceBridge getBridge();

    boolean isReleased();

    void release();
}
