package com.meituan.msc.modules.api.map;

/**
 * 运行时（数据预拉取）发起的定位的结果
 */
public interface EngineLocationCallback extends LocationCallback {
}
