package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * Arguments of fs_readFile: the byte range (-1: all) and the encoding of the answer.
 */
@Keep
public class MTCReadFilePayload extends MTCBasePayload {

    public String filePath;

    public String encoding;

    public long position;

    public long length = -1;
}
