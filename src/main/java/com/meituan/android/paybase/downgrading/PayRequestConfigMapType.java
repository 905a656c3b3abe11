/*
 * Gson type token capturing Map<String, PayRequestConfig>, so setPayRequestConfig can deserialise
 * the generic map.
 */
package com.meituan.android.paybase.downgrading;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.paybase.net.interceptor.PayRequestConfig;

import java.util.Map;

class PayRequestConfigMapType extends TypeToken<Map<String, PayRequestConfig>> {
}
