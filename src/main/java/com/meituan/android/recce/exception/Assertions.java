/*
 * Both checks throw IllegalStateException with the given message. assertNotNull returns its
 * argument, so it can wrap an expression inline.
 */
package com.meituan.android.recce.exception;

/**
 * 参数校验，不满足时抛出 IllegalStateException
 */
public final class Assertions {
    private Assertions() {
    }

    public static <T> T assertNotNull(T value, String message) {
        if (value == null) {
            throw new IllegalStateException(message);
        }
        return value;
    }

    public static void assertCondition(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
