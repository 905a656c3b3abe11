/*
 * Reads files packed in a zip archive into a map from entry name to
 * MTCReadZipEntryRspPayload.FileItem. readZipFile reads every non-directory entry in full with one
 * encoder, while readZipEntries reads chosen entries by byte range, each with its own encoding. A
 * problem with one entry becomes a FileItem with empty content and an error message, and the loop
 * goes on; an IOException ends the loop and returns the entries gathered so far. Both methods
 * close what they opened through closeAllQuietly.
 */
package com.meituan.android.mtc.api.file;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.mtc.api.file.payload.MTCReadZipEntryPayload;
import com.meituan.android.mtc.api.file.payload.MTCReadZipEntryRspPayload;
import com.meituan.android.mtc.log.LogUtils;
import com.meituan.android.mtc.utils.ByteBufferUtils;
import com.meituan.android.mtc.utils.FileSizeUtils;
import com.meituan.android.mtc.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * <p>
 * 文件系统读操作功能支持类
 * </p>
 */

public final class ZipFileReader {

    @NonNull
    static Map readZipFile(@NonNull String filePath, EncodingRegistry.Encoder encoder) {
        HashMap resultMap = new HashMap();
        ZipFile zipFile = null;
        // Entry names come from a sequential ZipInputStream, while the bytes are read through a
        // random-access ZipFile opened on the same path; try-with-resources closes the former and
        // the finally block closes the latter.
        try (final ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(filePath)))) {
            zipFile = new ZipFile(filePath);
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                //目录不处理
                if (zipEntry.isDirectory()) {
                    continue;
                }
                InputStream is = zipFile.getInputStream(zipEntry);
                // Entries that FileUtils.isSizeValid rejects are recorded with an error message
                // and no content, and the loop moves on to the next entry.
                if (!FileUtils.isSizeValid(is)) {
                    LogUtils.logWarning("FileApiHandle", "itemFile [" + zipEntry.getName() + "]" + " size [" + FileSizeUtils.formatSize(FileUtils.getStreamSize(is)) + "] is invalid");
                    resultMap.put(zipEntry.getName(), new MTCReadZipEntryRspPayload.FileItem("", String.format("itemFile[%s] size [%s] is invalid", zipEntry.getName(), FileSizeUtils.formatSize(FileUtils.getStreamSize(is)))));
                    continue;
                }
                ByteBuffer buffer = ByteBufferUtils.readToBuffer(is, true);
                if (buffer == null) {
                    resultMap.put(zipEntry.getName(), new MTCReadZipEntryRspPayload.FileItem("", String.format("permission denied, open %s", zipEntry.getName())));
                    continue;
                }
                // encoder is used without a null check, so the caller must supply one.
                String content = encoder.encodeToString(buffer);
                resultMap.put(zipEntry.getName(), new MTCReadZipEntryRspPayload.FileItem(content));
            }
        } catch (IOException e) {
            LogUtils.logWarning("FileApiHandle", e.getLocalizedMessage());
        } finally {
            closeAllQuietly(zipFile);
        }

        return resultMap;
    }

    @NonNull
    static Map readZipEntries(@NonNull String filePath, List<MTCReadZipEntryPayload.Entry> entries) {
        HashMap resultMap = new HashMap();

        ZipFile zipFile = null;
        InputStream itemFileStream = null;
        String content;
        try {
            zipFile = new ZipFile(filePath);
            for (MTCReadZipEntryPayload.Entry item : entries) {
                // When the same path is requested more than once, only the first request is
                // served.
                if (resultMap.containsKey(item.path)) {
                    continue;
                }

                ZipEntry zipEntry = zipFile.getEntry(item.path);
                if (zipEntry == null) {
                    resultMap.put(item.path, new MTCReadZipEntryRspPayload.FileItem("", String.format("fail no such file or directory, open %s", item.path)));
                    continue;
                }

                itemFileStream = zipFile.getInputStream(zipEntry);

                if (!FileUtils.isSizeValid(itemFileStream)) {
                    LogUtils.logWarning("FileApiHandle", "itemFile [" + item.path + "]" + " size [" + FileSizeUtils.formatSize(FileUtils.getStreamSize(itemFileStream)) + "] is invalid");
                    resultMap.put(item.path, new MTCReadZipEntryRspPayload.FileItem("", String.format("itemFile[%s] size [%s] is invalid", item.path, FileSizeUtils.formatSize(FileUtils.getStreamSize(itemFileStream)))));
                    continue;
                }

                // 读取文件流文本
                int totalLen = itemFileStream.available();
                // position and length are clamped against totalLen and written back into the
                // caller's Entry objects. With totalLen 100, position 120 becomes 0, and then
                // length 0 becomes 100. Position 30 with length 90 runs past the end, so length
                // becomes 70.
                if (item.position < 0 || item.position >= totalLen) {
                    item.position = 0;
                }
                if (item.length <= 0 || item.length + item.position > totalLen) {
                    item.length = totalLen - item.position;
                }
                ByteBuffer buffer = ByteBufferUtils.readRange(itemFileStream, item.position, item.length);
                if (buffer == null) {
                    resultMap.put(item.path, new MTCReadZipEntryRspPayload.FileItem("", String.format("Failed to read file stream, open %s", item.path)));
                    continue;
                }

                // The encoding is checked only after the range is read, so an unknown encoding
                // still costs one read before it is reported.
                EncodingRegistry.Encoder encoder = EncodingRegistry.getEncoder(item.encoding);
                if (encoder == null) {
                    resultMap.put(item.path, new MTCReadZipEntryRspPayload.FileItem("", String.format("invalid encoding, open %s", item.path)));
                    continue;
                }

                content = encoder.encodeToString(buffer);
                // An empty or null encoding result is stored as an empty string.
                if (TextUtils.isEmpty(content)) content = "";

                resultMap.put(item.path, new MTCReadZipEntryRspPayload.FileItem(content));
            }
        } catch (IOException | OutOfMemoryError e) {
            // OutOfMemoryError is caught along with IOException, so an oversized entry stops the
            // loop instead of crashing, and earlier results are still returned.
            LogUtils.logWarning("FileApiHandle", e.getLocalizedMessage());
        } finally {
            closeAllQuietly(zipFile, itemFileStream);
        }

        return resultMap;
    }

    /**
     * Closes each non-null argument in turn, logging any IOException and moving on, so one failing
     * close does not stop the rest.
     */
    private static void closeAllQuietly(@Nullable Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    LogUtils.logWarning("FileApiHandle", "closeQuietly " + e);
                }
            }
        }
    }

}
