/*
 * Carries the share arguments across the asynchronous storage-permission request and hands the
 * result back to the screen download channel's static handler.
 */
package com.sankuai.android.share.keymodule.shareChannel.service;

import android.app.Activity;
import android.content.Context;

import com.meituan.android.privacy.interfaces.IPermissionMainCallback;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;

public final class PermissionResultCallback implements IPermissionMainCallback {
    public final Activity activity;
    public final ShareBaseBean bean;
    public final ShareCallback callback;
    public final ShareChannel channel;
    public final Context context;
    public final ScreenDownloadShareChannel owner;

    public PermissionResultCallback(ScreenDownloadShareChannel owner, ShareBaseBean shareBaseBean, Context context, ShareChannel shareChannel, ShareCallback shareCallback, Activity activity) {
        this.owner = owner;
        this.bean = shareBaseBean;
        this.context = context;
        this.channel = shareChannel;
        this.callback = shareCallback;
        this.activity = activity;
    }

    @Override
    public final void onResult(String permission, int permissionType) {
        // Forwards the permission type unchanged; the handler saves when the type is positive and
        // otherwise asks the user through a dialog. The permission name is ignored because this
        // callback is created for a single request.
        ScreenDownloadShareChannel.onPermissionResult(this.owner, this.bean, this.context, this.channel, this.callback, this.activity, permissionType);
    }
}
