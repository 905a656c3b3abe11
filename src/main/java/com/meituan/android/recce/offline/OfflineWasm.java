/*
 * Describes one WebAssembly file by name and version and derives its path under the app's files
 * dir; name "core" with version "2" gives recce/core-2.wasm. getHash streams the file through MD5
 * and returns the digest as lowercase hex. checkAvailable reports through the callback whether
 * that file exists. Each call builds the path again from the context.
 */
package com.meituan.android.recce.offline;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 离线的 WebAssembly 包：名字、版本与应用私有目录下的文件（files/recce/<name>-<version>.wasm）。
 */
public class OfflineWasm {
    /** 文件可用性的检查结果 */
    public interface AvailableCallback {
        void onChecked(boolean isFileAvailable);
    }

    private final String name;
    private final String version;

    public OfflineWasm(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getFilePath(Context context) {
        return new File(new File(context.getFilesDir(), "recce"), name + "-" + version + ".wasm").getAbsolutePath();
    }

    /** 文件的 MD5（十六进制），文件不存在时为空串 */
    public String getHash(Context context) {
        File file = new File(getFilePath(context));
        if (!file.isFile()) {
            // An absent file and a read or digest failure both give "", so callers cannot tell
            // these cases apart from the result.
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lowercase hex digits, so the 16-byte MD5 digest gives 32
                // characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    public void checkAvailable(Context context, AvailableCallback callback) {
        // The callback runs synchronously on the calling thread, before checkAvailable returns.
        callback.onChecked(new File(getFilePath(context)).isFile());
    }
}
