package com.meituan.msi.provider;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

/**
 * Where a container keeps the storage APIs' values: its preferences file and the size limit.
 */
public interface SharedPreferencesProvider {
    String getSharePreferencesPath();

    SharedPreferences getSharedPreferences(String path);

    SharedPreferences getSharedPreferences();

    /** Bytes the file at path takes. */
    long getSize(@NonNull String path);

    /** Bytes the container may keep. */
    long limitSize();
}
