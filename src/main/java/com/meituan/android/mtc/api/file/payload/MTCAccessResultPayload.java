/*
 * One-flag reply; with no constructor of its own, gameId stays null unless assigned.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * Answer of fs_access.
 */
@Keep
public class MTCAccessResultPayload extends MTCBasePayload {

    public boolean exists;
}
