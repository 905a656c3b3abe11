package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

import java.util.Map;

/**
 * Answer of fs_readZipEntry: entry path to FileItem.
 */
@Keep
public class MTCReadZipEntryRspPayload extends MTCBasePayload {

    public Map entries;

    public MTCReadZipEntryRspPayload(String gameId) {
        super(gameId);
    }

    /** The content of one entry in the asked encoding, or the message why it is missing. */
    @Keep
    public static class FileItem {
        public String data;
        public String errMsg;

        public FileItem(String data) {
            this.data = data;
        }

        public FileItem(String data, String errMsg) {
            this.data = data;
            this.errMsg = errMsg;
        }
    }
}
