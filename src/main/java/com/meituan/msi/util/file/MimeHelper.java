/*
 * Looks up MIME types and extensions through Android's MimeTypeMap; unknown or extensionless URLs
 * get application/octet-stream.
 */
package com.meituan.msi.util.file;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

public class MimeHelper {

    private static final String DEFAULT_MIME_TYPE = "application/octet-stream";


    private static final MimeTypeMap singleton = MimeTypeMap.getSingleton();

    public static String getMIME(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        // An empty extension and an unknown one both fall back to the default, so getMIME never
        // returns null.
        if (!TextUtils.isEmpty(extension)) {
            type = singleton.getMimeTypeFromExtension(extension);
        }
        if (type == null) {
            type = DEFAULT_MIME_TYPE;
        }
        return type;
    }

    public static String getSuffix(@NonNull String fileType) {
        // Gives null when the MIME type has no known extension.
        return singleton.getExtensionFromMimeType(fileType);
    }

}
