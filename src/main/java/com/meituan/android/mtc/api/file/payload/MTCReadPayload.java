package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * Arguments of fs_read: read length bytes at position (-1: the descriptor's) into arrayBuffer (base64) at offset.
 */
@Keep
public class MTCReadPayload extends MTCBasePayload {

    public String fd;

    public String arrayBuffer;

    public int offset;

    public int length;

    public long position = -1;
}
