package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * Arguments of fs_close: the descriptor to close.
 */
@Keep
public class MTCClosePayload extends MTCBasePayload {

    public String fd;
}
