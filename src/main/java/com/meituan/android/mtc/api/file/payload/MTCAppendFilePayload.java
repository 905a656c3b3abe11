/*
 * A plain request holder: filePath, data and encoding are Strings and stay null when the caller
 * leaves them out.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * Arguments of fs_appendFile.
 */
@Keep
public class MTCAppendFilePayload extends MTCBasePayload {

    public String filePath;

    public String data;

    public String encoding;
}
