package com.meituan.android.common.metricx.utils;

import android.content.Context;

import java.io.File;

/**
 * Directories of the metrics SDKs under the app's files directory.
 */
public final class MetricxFileUtils {
    private MetricxFileUtils() {
    }

    /** files/metricx/NAME, made when missing. */
    public static File getDir(Context context, String name) {
        File dir = new File(new File(context.getFilesDir(), "metricx"), name);
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }
}
