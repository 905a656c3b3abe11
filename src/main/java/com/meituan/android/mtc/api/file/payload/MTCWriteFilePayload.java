package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * Arguments of fs_writeFile: text in the encoding, or base64 bytes.
 */
@Keep
public class MTCWriteFilePayload extends MTCBasePayload {

    public String filePath;

    public String data;

    public String encoding;

    public boolean isStringData;
}
