/*
 * Stand-in for the React Native fork's V8 code-cache writer (not served; it needs the native engine).
 * No JS engine runs here, so the "code cache" is a copy of the bundle's bytes, written where asked.
 */
package com.facebook.react.bridge;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class JSCodeCacheCreator {
    private JSCodeCacheCreator() {
    }

    public static void createCodeCacheFromDioFile(String diffBundlePath, String bundlePath, String perfName,
            String cachePath) throws IOException {
        File source = new File(bundlePath);
        if (!source.isFile()) {
            throw new IOException("bundle not found: " + bundlePath);
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(cachePath)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }
}
