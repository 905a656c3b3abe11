/*
 * Keeps one text file, abtest_strategy_cache, in the app's private files directory. read decodes
 * the whole file as UTF-8 and gives null when the file is missing or any read fails. write hands
 * the text to JarvisReporter.writeToFile with false as its last argument and returns what that
 * call returns.
 */
package com.sankuai.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;

/**
 * The cached A/B test strategies, kept as text in a file of the app.
 */
public class StrategyCacheUtils {
    private static File file(Context context) {
        return new File(context.getFilesDir(), "abtest_strategy_cache");
    }

    public static String read(Context context) {
        File f = file(context);
        if (!f.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            return new String(IoUtils.readBytes(in), "UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public static boolean write(Context context, String value) {
        return JarvisReporter.writeToFile(file(context), value, false);
    }
}
