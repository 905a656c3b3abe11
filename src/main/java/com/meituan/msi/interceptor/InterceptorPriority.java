/*
 * Priority values for interceptors, where lower runs first. Outer interceptors at 10 run before
 * routing (20), arguments (30) and permissions (40), while those at 50 run after all three.
 */
package com.meituan.msi.interceptor;

public class InterceptorPriority {
    static final int FIND_ROUTER = 20;

    static final int PARSE_ARGS = 30;

    static final int CHECK_PERMISSION = 40;

    /**
     * 外层通用拦截器优先级填入此处
     */
    public static final int BEFORE_INNER_INTERCEPTOR = 10;

    /**
     * 外层通用拦截器优先级填入此处
     */
    public static final int AFTER_INNER_INTERCEPTOR = 50;


}
