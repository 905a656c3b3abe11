package com.meituan.android.loader.impl;

import android.util.Log;

/**
 * Writes a debug line made of the given parts, joined by spaces, under a tag.
 */
public final class LoaderLogger {

    private LoaderLogger() {
    }

    public static void log(String tag, Object... parts) {
        StringBuilder builder = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                if (builder.length() > 0) {
                    builder.append(' ');
                }
                builder.append(part);
            }
        }
        Log.d(tag == null ? "Loader" : tag, builder.toString());
    }
}
