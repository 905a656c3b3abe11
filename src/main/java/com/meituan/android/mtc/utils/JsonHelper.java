/*
 * Gson-based helpers that convert maps into request payloads and read or test JSON text. Most
 * failures are logged as warnings and turned into null, 0 or false; isJsonPrimitive differs and
 * lets parse errors reach the caller. Only fromMap uses the shared Gson, while the string parsers
 * build a new one per call.
 */
package com.meituan.android.mtc.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.mtc.api.request.MTCRequestCommonParamsPayload;
import com.meituan.android.mtc.log.LogUtils;

import java.util.Map;

public final class JsonHelper {

    private static final Gson gson = new Gson();


    @Nullable
    public static Object fromMap(@NonNull Map params) {
        try {
            // Round-trips through JSON text so that map keys bind to the payload's fields by
            // Gson's field matching; keys with no matching field are dropped.
            return gson.fromJson(gson.toJson(params), MTCRequestCommonParamsPayload.class);
        } catch (Exception e) {
            LogUtils.logWarning("JsonHelper", "fromMap failed: " + e.getMessage());
            return null;
        }

    }

    public static int getInt(@Nullable JsonObject jsonObject) {
        if (jsonObject == null) {
            return 0;
        } else {
            try {
                // Always reads the "fileSize" member, whatever the caller; a missing member gives
                // 0, and a non-numeric one such as "abc" fails parsing, is logged and gives 0.
                JsonElement rstObj = jsonObject.get("fileSize");
                return rstObj == null ? 0 : rstObj.getAsInt();
            } catch (Exception e) {
                LogUtils.logWarning("JsonHelper", "getInt failed: " + e.getMessage());
                return 0;
            }
        }
    }

    @Nullable
    public static String getString(@Nullable JsonObject jsonObject, @Nullable String key) {
        if (jsonObject == null) {
            return null;
        } else {
            try {
                JsonElement rstObj = jsonObject.get(key);
                // Primitives come back as text, e.g. 5 becomes "5"; objects, arrays or JSON null
                // make getAsString throw, which yields null.
                return rstObj == null ? null : rstObj.getAsString();
            } catch (Exception e) {
                LogUtils.logWarning("JsonHelper", "getString failed: " + e.getMessage());
                return null;
            }
        }
    }

    public static boolean isJsonObject(@Nullable String oriJson) {
        if (TextUtils.isEmpty(oriJson)) {
            LogUtils.logWarning("JsonHelper", "isJsonObject failed: oriJson is empty");
            return false;
        } else {
            try {
                JsonElement element = (new Gson()).fromJson(oriJson, JsonElement.class);
                if (element == null) {
                    LogUtils.logWarning("JsonHelper", "isJsonObject failed: element is null");
                    return false;
                }

                // Arrays and primitives parse fine but return false here; malformed text is caught
                // below.
                return element.isJsonObject();

            } catch (Exception e) {
                LogUtils.logWarning("JsonHelper", "isJsonObject failed: " + e.getMessage());
                return false;
            }
        }
    }

    public static boolean isJsonPrimitive(@Nullable String oriJson) {
        if (TextUtils.isEmpty(oriJson)) {
            return false;
        } else {
            // Malformed text throws here, with no catch.
            JsonElement element = (new Gson()).fromJson(oriJson, JsonElement.class);
            if (element == null) {

                LogUtils.logWarning("JsonHelper", "element is null");
                return false;
            }
            return element.isJsonPrimitive();
        }
    }

    @Nullable
    public static JsonObject toJsonObject(@Nullable String oriJson) {
        if (TextUtils.isEmpty(oriJson)) {
            return null;
        }

        try {
            JsonElement element = new Gson().fromJson(oriJson, JsonElement.class);
            if (element == null) {
                return null;
            }
            // Valid JSON that is not an object, e.g. "[1]", makes getAsJsonObject throw, so the
            // caller gets null.
            return element.getAsJsonObject();
        } catch (Exception e) {
            LogUtils.logWarning("JsonHelper", "toJsonObject failed: " + e.getMessage());
            return null;
        }
    }
}
