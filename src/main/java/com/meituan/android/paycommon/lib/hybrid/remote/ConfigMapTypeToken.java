/*
 * Subclassing TypeToken captures Map<String, HybridRemoteConfig> so Gson can parse into that
 * generic type.
 */
package com.meituan.android.paycommon.lib.hybrid.remote;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class ConfigMapTypeToken
        extends TypeToken<Map<String, HybridRemoteConfig>> {
}
