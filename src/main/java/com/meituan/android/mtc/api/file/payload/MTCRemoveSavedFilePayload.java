/*
 * Names one saved file by path; filePath stays null until the caller sets it.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * Arguments of fs_removeSavedFile.
 */
@Keep
public class MTCRemoveSavedFilePayload extends MTCBasePayload {

    public String filePath;
}
