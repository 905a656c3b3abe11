/*
 * Gives Gson the full Map<String, JsonElement> type for PreDisplayInfo's config parsing.
 */
package com.meituan.android.cashier.newrouter.predisplay.data;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

class MapTypeToken extends TypeToken<Map<String, JsonElement>> {

}
