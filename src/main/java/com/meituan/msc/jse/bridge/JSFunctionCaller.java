/*
 * Entry point for calling script module functions; the default implementation logs a warning and
 * drops the call.
 */
package com.meituan.msc.jse.bridge;

import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * 调用脚本侧模块函数的出口；默认没有接上脚本，只记日志
 */
public interface JSFunctionCaller {
    default void callFunction(String moduleName, String methodName, Object[] args) {
        MSCLogger.warn("JSFunctionCaller", "no script bridge for", moduleName, methodName);
    }
}
