/*
 * Receives the privacy SDK's answer to the storage-write request made in PosterShareChannel.share.
 * It holds every argument of that share call so the outcome can be handled after share has
 * returned.
 */
package com.sankuai.android.share.keymodule.shareChannel.poster;

import android.app.Activity;
import android.content.Context;

import com.meituan.android.privacy.interfaces.IPermissionMainCallback;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;

public final class PosterPermissionResultHandler implements IPermissionMainCallback {
    public final PosterShareChannel posterShareChannel;
    public final ShareBaseBean shareBaseBean;
    public final Context context;
    public final ShareChannel shareChannel;
    public final ShareCallback shareCallback;
    public final Activity activity;

    public PosterPermissionResultHandler(PosterShareChannel posterShareChannel, ShareBaseBean shareBaseBean, Context context, ShareChannel shareChannel, ShareCallback shareCallback, Activity activity) {
        this.posterShareChannel = posterShareChannel;
        this.shareBaseBean = shareBaseBean;
        this.context = context;
        this.shareChannel = shareChannel;
        this.shareCallback = shareCallback;
        this.activity = activity;
    }

    /**
     * Only the int result is passed on, and the string argument is ignored. handlePermissionResult
     * saves for a positive value and shows the permission dialog otherwise.
     */
    @Override
    public final void onResult(String str, int i) {
        PosterShareChannel.handlePermissionResult(this.posterShareChannel, this.shareBaseBean, this.context, this.shareChannel, this.shareCallback, this.activity, i);
    }
}
