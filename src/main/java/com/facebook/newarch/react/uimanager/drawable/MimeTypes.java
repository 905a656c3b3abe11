package com.facebook.newarch.react.uimanager.drawable;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

/** MIME types of file paths, and the number parsing the shrinker merged in beside them. */
public final class MimeTypes {
    public static final String DEFAULT_MIME_TYPE = "application/octet-stream";

    private MimeTypes() {
    }

    public static String getMimeType(String path) {
        if (TextUtils.isEmpty(path)) {
            return DEFAULT_MIME_TYPE;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        if (TextUtils.isEmpty(extension)) {
            int dot = path.lastIndexOf('.');
            extension = dot >= 0 ? path.substring(dot + 1) : "";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type != null ? type : DEFAULT_MIME_TYPE;
    }

    /** The string as an int, or the default when it is null or not a number. */
    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
