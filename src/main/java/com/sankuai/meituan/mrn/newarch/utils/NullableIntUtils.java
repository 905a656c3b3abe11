/*
 * Unboxes a nullable Integer, turning null into 0 so callers always get a primitive.
 */
package com.sankuai.meituan.mrn.newarch.utils;

import androidx.annotation.Nullable;

/**
 * 处理可为空的Integer参数
 */
public final class NullableIntUtils {

    /**
     * 若Integer参数为空，则返回0值；否则返回传入的Integer参数原值。
     */
    public static int unboxOrZero(@Nullable Integer i) {
        return i != null ? i : 0;
    }
}
