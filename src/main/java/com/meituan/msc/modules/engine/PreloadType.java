/*
 * Enumerates where a runtime's preload came from, with NONE for no preload.
 */
package com.meituan.msc.modules.engine;

/**
 * 运行时的预加载来源
 */
public enum PreloadType {
    NONE, BASE_PRELOAD, BIZ_PRELOAD
}
