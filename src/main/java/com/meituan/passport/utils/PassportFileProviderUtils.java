/*
 * Copies the content behind a Uri into a local file, reading it through a privacy-wrapped content
 * resolver. It also converts files to and from content URIs under this app's own FileProvider
 * authority. The authority is the package name plus a fixed provider suffix, and the check and
 * conversion methods both derive it the same way, so they agree with each other.
 */
package com.meituan.passport.utils;

import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.meituan.android.privacy.interfaces.MtContentResolver;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.singleton.AppContextProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

public class PassportFileProviderUtils {
    /**
     * 将 uri 对应文件内容 copy 到指定的文件中
     *
     * @param uri     源文件 uri
     * @param dstFile 目标文件
     * @param key     覆写 key, 默认是 pt-b1e231683c593300
     * @throws IOException
     */
    public static void copyUriToFile(Uri uri, File dstFile, @Nullable String key) throws IOException {
        InputStream inputStream = null;
        FileOutputStream output = null;

        try {
            // A null or empty key falls back to the fixed default before the resolver is created.
            if (TextUtils.isEmpty(key)) {
                key = "pt-b1e231683c593300";
            }
            MtContentResolver resolver = Privacy.createContentResolver(AppContextProvider.get(), key);
            if (resolver == null) {
                throw new IOException("MtContentResolver is null");
            }

            // dstFile must have a parent path. Missing directories are created, and a failure to
            // create either the directories or the file is raised as an IOException.
            if (!dstFile.getParentFile().exists() && !dstFile.getParentFile().mkdirs()) {
                throw new IOException("创建文件夹失败, path = " + dstFile.getParent());
            }
            if (!dstFile.exists() && !dstFile.createNewFile()) {
                throw new IOException("创建文件失败, path = " + dstFile.getAbsolutePath());
            }

            inputStream = resolver.openInputStream(uri);

            if (inputStream == null) {
                throw new IOException("copyUri InputStream is null");
            }

            // FileOutputStream opened this way truncates dstFile, so earlier contents are replaced
            // rather than appended to.
            output = new FileOutputStream(dstFile);
            Source source = Okio.source(inputStream);
            BufferedSource bufferedSource = Okio.buffer(source);
            Sink sink = Okio.sink(output);
            // readAll pulls the whole source into the sink through Okio's buffer. Both streams are
            // closed in finally even when a step throws, but a file created above stays behind.
            bufferedSource.readAll(sink);
        } finally {
            Utils.closeSafely(inputStream);
            Utils.closeSafely(output);
        }
    }

    /**
     * 包名 + ".MeituanPassportFileProvider"
     */
    private static String getPassportFileProviderAuthority() {
        return AppContextProvider.get().getPackageName() + ".MeituanPassportFileProvider";
    }

    public static boolean isPassportFPFileUri(@NonNull Uri uri) {
        String authority = getPassportFileProviderAuthority();

        return ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && TextUtils.equals(authority, uri.getAuthority());
    }

    /**
     * 通过 FileProvider 将 File 转换为 content Uri
     *
     * @param file
     * @return content Uri
     */
    public static Uri passportFileToUri(File file) {
        // FileProvider.getUriForFile throws IllegalArgumentException for a file outside the paths
        // configured for this provider.
        return FileProvider.getUriForFile(AppContextProvider.get(), PassportFileProviderUtils.getPassportFileProviderAuthority(), file);
    }
}
