/*
 * Runtime that exposes its app id and lets callers look up modules by class.
 */
package com.meituan.msc.common.framework.interfaces;

/**
 * 小程序运行时
 */
public interface IRuntime {
    String getAppId();

    /** 按类型取运行时的模块（如文件协议服务） */
    <T> T getModule(Class<T> clazz);
}
