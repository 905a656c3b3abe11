package com.meituan.android.paybase.net.interceptor;

import com.meituan.android.paybase.utils.JsonBean;

/**
 * The settings of one pay request path, as the stable pay config lists them.
 */
@JsonBean
public class PayRequestConfig {
}
