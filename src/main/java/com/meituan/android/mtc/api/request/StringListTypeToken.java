/*
 * Gson type token for a list of strings, used to turn cookies into a JsonArray.
 */
package com.meituan.android.mtc.api.request;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class StringListTypeToken extends TypeToken<List<String>> {
}
