/*
 * Runtime retention lets the listed parameter and result field names be read from the annotated
 * method. Both lists default to empty.
 */
package com.meituan.android.recce.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注桥的实现方法：参数与结果中可供页面查询（canIUse）的字段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RecceInterface {
    String[] paramsList() default {};

    String[] resultList() default {};
}
