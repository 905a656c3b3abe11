/*
 * Names one directory by path; dirPath stays null when the caller omits it.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * Arguments of fs_readdir.
 */
@Keep
public class MTCReadDirPayload extends MTCBasePayload {

    public String dirPath;
}
