package com.meituan.android.neohybrid.core.config;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

// TypeToken protects from generic type erasure for corresponding Gson parameterized types.
class StringObjectMapTypeToken extends TypeToken<Map<String, Object>> {
}
