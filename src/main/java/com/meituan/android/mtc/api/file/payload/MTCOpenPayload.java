/*
 * Path and open flag as raw Strings; nothing here checks the flag's value.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * Arguments of fs_open.
 */
@Keep
public class MTCOpenPayload extends MTCBasePayload {

    public String filePath;

    public String flag;
}
