/*
 * Keeps a remote DSL response on disk, with one file for each URL. The constructor picks the
 * target file by hashing the URL inside a shared storage directory. Callers then check isCached,
 * or call writeBody with a network response body, and read the result back through getFile. The
 * create method always returns the default variant, which writes the body as text.
 */
package com.sankuai.waimai.irmo.render.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okio.ByteString;

/**
 * 远程dsl文件的缓存
 */

public abstract class DslFileCache {
    @NonNull
    protected File file;

    @Nullable
    public static DslFileCache create(@NonNull String url) {
        // Each call builds a new cache object, but two objects for the same URL point at the same
        // file.
        return new DefaultDslCache(url);
    }

    public DslFileCache(@NonNull String url) {
        // The directory is created on demand and the result of mkdirs is not checked, so a
        // directory that cannot be made shows up later as writeBody returning false.
        File rootDir = CIPStorageCenter.requestExternalFilePath(ContextSingleton.getInstance(), "irmo", "dsl");
        if (!rootDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            rootDir.mkdirs();
        }
        // 以url的MD5作为文件名，失败时退回hashCode
        String fileName;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(url.getBytes("UTF-8"));
            // The 16-byte MD5 digest becomes a 32-character lowercase hex name, so a given URL
            // always maps to the same file.
            fileName = ByteString.of(digest).hex();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // The fallback name is the decimal hashCode, which can be negative and can be the same
            // for different URLs.
            fileName = String.valueOf(url.hashCode());
        }
        file = new File(rootDir, fileName);
    }

    /**
     * 判断是否已经缓存，不会删除缓存文件
     *
     * @return true表示已经缓存过
     */
    public final boolean isCached() {
        // A directory at this path does not count as cached.
        return file.isFile() && file.exists();
    }

    @NonNull
    public final File getFile() {
        return file;
    }

    public abstract boolean writeBody(@NonNull ResponseBody body);

    private static class FileDslCache extends DslFileCache {

        public FileDslCache(@NonNull String url) {
            super(url);
        }

        @Override
        public final boolean writeBody(@NonNull ResponseBody body) {
            String content;
            try {
                // The whole body is read into memory as one string.
                content = body.string();
            } catch (IOException e) {
                return false;
            }
            // A null or empty body is rejected before the file is opened, so any file already
            // cached stays unchanged.
            if (TextUtils.isEmpty(content)) {
                return false;
            }
            // FileWriter replaces any earlier content of the file, and try-with-resources closes
            // the writer on both success and failure.
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
                writer.write(content);
                writer.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    private static final class DefaultDslCache extends FileDslCache {

        public DefaultDslCache(@NonNull String url) {
            super(url);
        }
    }
}
