package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * Arguments of fs_write: data (text, or base64 bytes of which length from offset) at position (-1: the descriptor's).
 */
@Keep
public class MTCWritePayload extends MTCBasePayload {

    public String fd;

    public String data;

    public boolean isStringData;

    public String encoding;

    public int offset;

    public int length = -1;

    public long position = -1;
}
