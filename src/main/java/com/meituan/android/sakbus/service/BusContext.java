package com.meituan.android.sakbus.service;

/**
 * @Description 上下文相关的信息，比如，activity实例，业务名称等静态信息
 */

public interface BusContext {
}
