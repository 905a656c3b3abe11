package com.meituan.android.mrn.util;

import android.net.Uri;

import com.meituan.dio.easy.DioFile;

/**
 * Files inside installed bundles: a bundle path (or a file Uri into a bundle) as a DioFile.
 */
public class DioBundleUtil {
    public static final String DIO_SCHEME = "dio";

    /** Whether the Uri points into a bundle (the dio scheme, or a path through a .dio package). */
    public static boolean isDioFileUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        String path = uri.getPath();
        return DIO_SCHEME.equals(uri.getScheme()) || (path != null && path.contains(".dio"));
    }

    public static DioFile getDioFile(String path) {
        return path == null ? null : new DioFile(path);
    }

    public static DioFile getDioFile(Uri uri) {
        return uri == null ? null : getDioFile(uri.getPath());
    }
}
