package com.facebook.newarch.react.uimanager.drawable;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * App helpers that the shrinker merged into this fork class: number parsing with a default, opening
 * a URL scheme, and the MIME type of a file path.
 */
public final class d_2 {
    private d_2() {
    }

    /** The string as an int, or the default when it is null or not a number. */
    public static int g(String value, int defaultValue) {
        return MimeTypes.parseInt(value, defaultValue);
    }

    /** The string as a long, or the default when it is null or not a number. */
    public static long h(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The string as a long, or -1 when it is null or not a number. */
    public static long f(String value) {
        return h(value, -1L);
    }

    /** Opens the scheme URL in whatever activity handles it; nothing happens if none does. */
    public static void m(Activity activity, String scheme) {
        if (activity == null || TextUtils.isEmpty(scheme)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // no app handles the scheme
        }
    }

    /** The MIME type of a file by its extension, "application/octet-stream" when unknown. */
    public static String e(String path) {
        return MimeTypes.getMimeType(path);
    }
}
