/*
 * Gson type token for a string-to-string map, used by parseParamMap.
 */
package com.meituan.android.mtc.api.request;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class MapTypeToken extends TypeToken<Map<String,String>> {
}
