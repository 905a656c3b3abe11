package com.meituan.android.paybase.moduleinterface;

/**
 * 需要注入到knb中的js方法
 *
 */
public interface FinanceJsHandler {

    /**
     * 获取方法签名
     */
    String getSignature();

    /**
     * 获取全局js方法名
     */
    String getMethodName();

    /**
     * 在knb中注册的js处理类
     */
    Class<?> getHandlerClass();
}
