package com.meituan.msc.modules.service;

/**
 * 逻辑层 JS 引擎的种类
 */
public enum EngineType {
    V8, QUICKJS
}
