/*
 * Old and new paths as given, each null until set and not checked here.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * Arguments of fs_rename.
 */
@Keep
public class MTCRenamePayload extends MTCBasePayload {

    public String oldPath;

    public String newPath;
}
