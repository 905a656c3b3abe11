package com.meituan.android.mrn.module.utils;

import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.utils.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * Reads a bundle's own files.
 */
public class MRNInfoUtil {
    public static final String MRN_CONFIG_FILE = "mrn.config.js";

    /** The text of the bundle's mrn.config.js (its request common-param config), or null when it has none. */
    public static String readMeta(MRNBundle bundle) {
        if (bundle == null || bundle.getBundlePath() == null) {
            return null;
        }
        File file = new File(bundle.getBundlePath(), MRN_CONFIG_FILE);
        if (!file.isFile()) {
            return null;
        }
        try {
            return FileUtil.readFile(file);
        } catch (IOException e) {
            return null;
        }
    }
}
