package com.meituan.android.common.weaver.interfaces;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * A record of a page visit (such as its route) kept with the first-paint data: its type, time and
 * JSON form.
 */
public interface PageRecord {
    @NonNull
    String getType();

    long getTimestamp();

    @NonNull
    JSONObject serialize();
}
