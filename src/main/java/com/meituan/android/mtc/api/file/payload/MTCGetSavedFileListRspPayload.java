package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

import java.util.List;

/**
 * Answer of fs_getSavedFileList: the files in the store.
 */
@Keep
public class MTCGetSavedFileListRspPayload extends MTCBasePayload {

    public List<SavedFileData> fileList;

    public MTCGetSavedFileListRspPayload(String gameId, List<SavedFileData> fileList) {
        super(gameId);
        this.fileList = fileList;
    }

    /** One saved file: its path, size and time (seconds). */
    @Keep
    public static class SavedFileData {
        public String filePath;
        public long size;
        public long createTime;
    }
}
