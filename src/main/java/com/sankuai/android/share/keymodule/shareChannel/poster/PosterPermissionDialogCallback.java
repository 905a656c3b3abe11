/*
 * Handles the user's choice in the permission explanation dialog, which is shown after storage
 * permission was not granted. Opening continues the poster save through
 * PosterShareChannel.savePoster with the same arguments captured when permission was requested.
 * Closing ends the share as failed and reports the denial to the channel's current monitor.
 */
package com.sankuai.android.share.keymodule.shareChannel.poster;

import android.app.Activity;
import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.PermissionDialogFragment;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.monitor.MonitorReporter;

final class PosterPermissionDialogCallback implements PermissionDialogFragment.PermissionCallback {
    final PosterShareChannel posterShareChannel;
    final ShareBaseBean shareBaseBean;
    final Context context;
    final ShareChannel shareChannel;
    final ShareCallback shareCallback;
    final Activity activity;

    @Override
    public final void open() {
        // Re-enters the same save path that a granted permission takes, so the results reach the
        // same callback and monitor.
        this.posterShareChannel.savePoster(this.shareBaseBean, this.context, this.shareChannel, this.shareCallback, this.activity);
    }

    @Override
    public final void close() {
        // When the bean asks only to save its image, the caller's callback is not told of the
        // failure, but the monitor report below still runs.
        if (!this.shareBaseBean.isSaveImageOnly()) {
            ShareResultDispatcher.handleShareFailed(this.shareChannel, this.shareCallback, ShareErrorCode.FailedApplyPermission);
        }
        MonitorReporter.reportDenied(this.posterShareChannel.shareResponse, 7, "请求系统隐私权限失败");
    }

    PosterPermissionDialogCallback(PosterShareChannel posterShareChannel, ShareBaseBean shareBaseBean, Context context, ShareChannel shareChannel, ShareCallback shareCallback, Activity activity) {
        this.posterShareChannel = posterShareChannel;
        this.shareBaseBean = shareBaseBean;
        this.context = context;
        this.shareChannel = shareChannel;
        this.shareCallback = shareCallback;
        this.activity = activity;
    }
}
