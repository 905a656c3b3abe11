package com.dianping.monitor;

import android.content.SharedPreferences;

import dianping.com.nvlinker.AppContextHolder;

/**
 * SharedPreferences by name, in the app's context; null before the app context is known.
 */
public final class MonitorPrefs {

    private MonitorPrefs() {
    }

    public static SharedPreferences getSharedPreferences(String name) {
        return AppContextHolder.getContext() == null ? null
                : AppContextHolder.getContext().getSharedPreferences(name, android.content.Context.MODE_PRIVATE);
    }
}
