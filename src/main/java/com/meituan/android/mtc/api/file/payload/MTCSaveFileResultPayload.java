/*
 * An answer holder built with the game's id; savedFilePath stays null until it is assigned.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * Answer of fs_saveFile.
 */
@Keep
public class MTCSaveFileResultPayload extends MTCBasePayload {

    public String savedFilePath;

    public MTCSaveFileResultPayload(String gameId) {
        super(gameId);
    }
}
