package com.meituan.android.recce.common.bridge.request.interceptor;

public class SignInterceptor {
}
