package com.meituan.android.paybase.net.interceptor;

/**
 * The common pay parameters for requests of the web pay pages; see {@link ParamInterceptor}.
 */
public class PayRequestInterceptor extends ParamInterceptor {
}
