/*
 * Abstract bridge endpoint that supplies a task executor and delivers a result for a callback id.
 */
package com.meituan.msc.modules.manager;

/**
 * 桥调用的执行与回调出口：异步方法在执行器上运行，结果按回调 id 回送页面。
 */
public abstract class BridgeAdapter {
    public abstract TaskExecutor getExecutor();

    public abstract void callback(int callbackId, Object result);
}
