package com.sankuai.common.utils;

import java.io.Closeable;

/**
 * Shrunk name of IoUtils, kept for its callers.
 */
public class e_2 {
    public static void b(Closeable closeable) {
        IoUtils.closeQuietly(closeable);
    }
}
