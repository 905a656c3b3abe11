package com.sankuai.meituan.interfaces;

/**
 * 预加载回调接口
 */
public interface PreloadCallback2 {
}
