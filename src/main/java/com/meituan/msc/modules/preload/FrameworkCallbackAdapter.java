/*
 * Wraps a FrameworkContext in the PreloadCallback2 interface type and adds no behaviour of its
 * own.
 */
package com.meituan.msc.modules.preload;

import com.meituan.msc.common.framework.FrameworkContext;
import com.sankuai.meituan.interfaces.PreloadCallback2;

final class FrameworkCallbackAdapter implements PreloadCallback2 {
    final FrameworkContext callback;

    FrameworkCallbackAdapter(FrameworkContext callback) {
        this.callback = callback;
    }
}
