/*
 * Gson TypeToken capturing RecceABTestHornBean, passed to the subscription made in
 * ABTestManager.init.
 */
package com.meituan.android.recce.abtest;

import com.google.gson.reflect.TypeToken;

public class ConfigTypeToken extends TypeToken<RecceABTestHornBean> {}
