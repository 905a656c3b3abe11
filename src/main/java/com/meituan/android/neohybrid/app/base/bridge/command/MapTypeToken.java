/*
 * Gson type token for Map<String, String>, used to parse bridge input into a string map.
 */
package com.meituan.android.neohybrid.app.base.bridge.command;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class MapTypeToken extends TypeToken<Map<String, String>> {
}
