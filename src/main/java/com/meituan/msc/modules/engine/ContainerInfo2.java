/*
 * Success needs an implementation; onFailure forwards to onError, which ignores the exception
 * unless overridden.
 */
package com.meituan.msc.modules.engine;

/**
 * 预加载基础包的结果回调：成功时收到注入结果，失败时收到异常。
 */
public interface ContainerInfo2 {
    void onReceiveValue(Object value);

    default void onFailure(Exception e) {
        onError(e);
    }

    default void onError(Exception e) {
    }
}
