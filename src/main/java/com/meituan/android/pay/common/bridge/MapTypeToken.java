/*
 * Captures Map<String, Object> as a runtime Type so that JsonToMapParser can deserialize into it.
 */
package com.meituan.android.pay.common.bridge;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class MapTypeToken extends TypeToken<Map<String, Object>> {
}
