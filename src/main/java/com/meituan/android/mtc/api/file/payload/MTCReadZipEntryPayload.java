package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * Arguments of fs_readZipEntry: the zip, and entries as "all" or a JSON list of {@link Entry}.
 */
@Keep
public class MTCReadZipEntryPayload extends MTCBasePayload {

    public String filePath;

    public String entries;

    public String encoding;

    /** One entry to read: its path, encoding and byte range. */
    @Keep
    public static class Entry {
        public String path;
        public String encoding;
        public int position;
        public int length;
    }
}
