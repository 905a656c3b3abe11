/*
 * Kept at runtime, so the list of types the converter method can produce can be read from it by
 * reflection.
 */
package com.meituan.android.recce.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注参数转换方法能产出的 Java 类型
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RecceBridgeParamType {
    Class<?>[] typeList();
}
