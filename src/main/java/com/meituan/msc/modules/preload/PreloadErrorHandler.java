/*
 * Stores the prefixed toString of a Throwable in the PreloadManager singleton's errorMsg and
 * returns null. A null input stores only the prefix.
 */
package com.meituan.msc.modules.preload;

import com.meituan.msc.common.support.java.util.function.Function;

// Records why enabling the base preload failed.
final class PreloadErrorHandler implements Function {
    @Override
    public final Object apply(Object o) {
        Throwable e = (Throwable) o;
        PreloadManager.getInstance().errorMsg = "enable preloadBase error:" + ((e != null) ? e.toString() : "");
        return null;
    }
}
