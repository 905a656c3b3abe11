package com.meituan.android.recce.exception;

public class DefaultExceptionHandler {
}
