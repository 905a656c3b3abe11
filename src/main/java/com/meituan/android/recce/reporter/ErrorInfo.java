package com.meituan.android.recce.reporter;

public class ErrorInfo {
}
