package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * Arguments of fs_saveFile: move tempFilePath to filePath (or into the store).
 */
@Keep
public class MTCSaveFilePayload extends MTCBasePayload {

    public String filePath;

    public String tempFilePath;
}
