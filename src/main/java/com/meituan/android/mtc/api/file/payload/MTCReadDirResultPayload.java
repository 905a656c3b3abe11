/*
 * Built with the game's id; it holds the entries as an org.json array.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

import com.google.gson.annotations.JsonAdapter;

import org.json.JSONArray;

/**
 * Answer of fs_readdir: the entry names.
 */
@Keep
public class MTCReadDirResultPayload extends MTCBasePayload {

    /**
     * Without JsonArrayAdapter, Gson would reflect over JSONArray's internals instead of writing
     * the array itself.
     */
    @JsonAdapter(JsonArrayAdapter.class)
    public JSONArray files;

    public MTCReadDirResultPayload(String gameId) {
        super(gameId);
    }
}
