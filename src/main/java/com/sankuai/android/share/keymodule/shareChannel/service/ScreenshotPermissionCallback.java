/*
 * Receives the user's choice from the dialog shown when the storage permission was not granted. It
 * either retries the save or ends the share attempt.
 */
package com.sankuai.android.share.keymodule.shareChannel.service;

import android.app.Activity;
import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.PermissionDialogFragment;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.monitor.MonitorReporter;

final class ScreenshotPermissionCallback implements PermissionDialogFragment.PermissionCallback {
    final Activity activity;
    final ScreenDownloadShareChannel owner;
    final ShareBaseBean bean;
    final ShareCallback callback;
    final ShareChannel channel;
    final Context context;

    @Override
    public final void open() {
        // Opening goes straight to the download and save, with no second permission check.
        this.owner.downloadAndSave(this.bean, this.context, this.channel, this.callback);
    }

    @Override
    public final void close() {
        // The callback hears of the failure only when the bean reports itself invalid, while the
        // monitor error with code 7 is sent in every case.
        if (!this.bean.isValid()) {
            ShareResultDispatcher.handleShareFailed(this.channel, this.callback, ShareErrorCode.FailedApplyPermission);
        }
        MonitorReporter.reportError(this.owner.record, 7, "请求系统隐私权限失败");
    }

    /**
     * Takes the same arguments as PermissionResultCallback and holds them so the dialog result can
     * act on the original share.
     */
    ScreenshotPermissionCallback(ScreenDownloadShareChannel screenDownloadShareChannel, ShareBaseBean shareBaseBean, Context context, ShareChannel shareChannel, ShareCallback shareCallback, Activity activity) {
        this.owner = screenDownloadShareChannel;
        this.bean = shareBaseBean;
        this.context = context;
        this.channel = shareChannel;
        this.callback = shareCallback;
        this.activity = activity;
    }
}
