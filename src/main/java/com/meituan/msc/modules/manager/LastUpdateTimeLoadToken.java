/*
 * Gives Gson the Map<String, Long> type for parsing the stored per-app update times.
 */
package com.meituan.msc.modules.manager;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class LastUpdateTimeLoadToken extends TypeToken<Map<String, Long>> {
}
