/*
 * Reads the device UUID synchronously from GetUUID using the shared app context, returning "" when
 * it is null or empty. getBlankId and getBlankKey always return "", since their value is fixed to
 * null.
 */
package com.meituan.android.mtc.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.mtc.AppContextHolder;
import com.meituan.uuid.GetUUID;

public final class UuidHelper {

    @NonNull
    public static String getUuid() {
        String uuid = GetUUID.getInstance().getSyncUUID(AppContextHolder.getInstance().getContext(), null);
        return TextUtils.isEmpty(uuid) ? "" : uuid;
    }

    @NonNull
    public static String getBlankId() {
        String value = null;
        return TextUtils.isEmpty(value) ? "" : value;
    }

    @NonNull
    public static String getBlankKey() {
        String value = null;
        return TextUtils.isEmpty(value) ? "" : value;
    }
}
