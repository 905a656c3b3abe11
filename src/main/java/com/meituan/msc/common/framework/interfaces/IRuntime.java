package com.meituan.msc.common.framework.interfaces;

/**
 * 小程序运行时
 */
public interface IRuntime {
    String getAppId();
}
