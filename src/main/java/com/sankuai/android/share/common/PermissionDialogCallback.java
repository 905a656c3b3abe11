/*
 * PermissionCallback for the poster share screen: a granted permission needs no action, while a
 * refusal ends the share.
 */
package com.sankuai.android.share.common;

import android.app.Activity;

import com.sankuai.android.share.bean.SelectShareData;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannelListener;
import com.sankuai.android.share.interfaces.ShareUiListener;

/**
 * 封装PermissionCallback,实现open和close方法
 */
final class PermissionDialogCallback implements PermissionDialogFragment.PermissionCallback {
    final Activity activity;
    final PosterShareFragment host;

    PermissionDialogCallback(PosterShareFragment host, Activity activity) {
        this.host = host;
        this.activity = activity;
    }

    @Override
    public void open() {
        // do nothing
    }

    // 当用户操作不能继续，就取消本次分享
    // 通过 shareChannelResult，来通知分享的结果状态
    @Override
    public void close() {
        // Returns early if the activity is already finishing, so the failure is reported and
        // finish is called at most once.
        if (activity.isFinishing()) {
            return;
        }
        ShareChannelListener listener = host.channelListener;
        // Only a ShareUiListener has shareChannelResult, so other listener types get no result,
        // but the activity still finishes.
        if (listener != null && listener instanceof ShareUiListener) {
            SelectShareData selectShareData = new SelectShareData();
            selectShareData.status = ShareCallback.ShareStatus.FAILED;
            ((ShareUiListener)host.channelListener).shareChannelResult(selectShareData);
        }
        activity.finish();
    }

}
