package com.meituan.android.recce.exception;

public class RecceException {
    public static Object EVENT_DISPATCH_PANIC;
}
