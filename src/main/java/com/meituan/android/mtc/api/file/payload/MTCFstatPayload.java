/*
 * Names an open file by descriptor, in the String form that MTCOpenRspPayload.fd carries.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * Arguments of fs_fstat.
 */
@Keep
public class MTCFstatPayload extends MTCBasePayload {

    public String fd;
}
