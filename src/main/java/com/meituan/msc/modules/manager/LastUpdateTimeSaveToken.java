/*
 * Gives Gson the Map<String, Long> type when writing the per-app update times to JSON.
 */
package com.meituan.msc.modules.manager;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class LastUpdateTimeSaveToken extends TypeToken<Map<String, Long>> {
}
