/*
 * Holds a raw parameter map passed into the preload framework through the PreloadCallback2
 * interface.
 */
package com.meituan.msc.modules.preload;

import com.sankuai.meituan.interfaces.PreloadCallback2;

import java.util.Map;

/**
 * 预加载时会传递的参数
 */
final class PreloadArgs implements PreloadCallback2 {
    final Map params;

    PreloadArgs(Map msparams) {
        this.params = msparams;
    }
}
