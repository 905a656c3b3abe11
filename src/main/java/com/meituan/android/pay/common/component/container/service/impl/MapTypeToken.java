/*
 * Named TypeToken subclass, so the Map<String, Object> type argument survives at runtime for Gson
 * to read through getType().
 */
package com.meituan.android.pay.common.component.container.service.impl;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class MapTypeToken extends TypeToken<Map<String, Object>> {
}
