/*
 * Carries the generic type ConcurrentHashMap<String, Integer> so Gson can deserialize report
 * records into it.
 */
package com.meituan.metrics.cache.db;

import com.google.gson.reflect.TypeToken;

import java.util.concurrent.ConcurrentHashMap;

class CountMapTypeToken extends TypeToken<ConcurrentHashMap<String, Integer>> {
}
