package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * Arguments of fs_access: the path to check.
 */
@Keep
public class MTCAccessPayload extends MTCBasePayload {

    public String path;
}
