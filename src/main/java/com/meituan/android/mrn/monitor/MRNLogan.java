/*
 * Deprecated static facade that forwards each call unchanged to LoganUtil for local logs or
 * BabelUtil for uploaded logs, with no logic of its own.
 */
package com.meituan.android.mrn.monitor;

import com.meituan.android.mrn.utils.BabelUtil;
import com.meituan.android.mrn.utils.LoganUtil;

/**
 * Logan 日志操作类
 */
@Deprecated
public final class MRNLogan {

    /**
     * 打印日志
     */
    @Deprecated
    public static void println(String s, Object... objects) {
        // println, i and logan all forward to the same info call, so they behave identically.
        LoganUtil.i(s, objects);
    }

    /**
     * 打印日志
     */
    @Deprecated
    public static void i(String s, Object... objects) {
        LoganUtil.i(s, objects);
    }

    /**
     * 打印日志
     */
    @Deprecated
    public static void logan(String s, Object... objects) {
        LoganUtil.i(s, objects);
    }

    @Deprecated
    public static void e(String s, Throwable throwable, Object... objects) {
        LoganUtil.e(s, throwable, objects);
    }

    /**
     * Babel 日志上传系统
     */
    @Deprecated
    public static void babel(String s, Throwable throwable) {
        // babel and babelLog reach different BabelUtil.babel overloads, one taking a Throwable and
        // one a string.
        BabelUtil.babel(s, throwable);
    }

    /**
     * Babel 日志上传系统
     */
    @Deprecated
    public static void babelLog(String s, String objects) {
        BabelUtil.babel(s, objects);
    }
}
