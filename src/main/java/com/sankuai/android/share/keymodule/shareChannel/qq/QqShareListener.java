/*
 * Turns QQ SDK share callbacks into ShareInfo records and passes each one to
 * QqChannel.dispatchShareResult with the callback, channel and bean captured at construction.
 * Complete, error and cancel differ only in the status put in the record, and warnings produce no
 * result.
 */
package com.sankuai.android.share.keymodule.shareChannel.qq;

import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.bean.ShareInfo;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public final class QqShareListener implements IUiListener {
    private ShareCallback callback;
    private Context context;
    private ShareChannel channel;
    private ShareBaseBean shareBean;

    public QqShareListener(ShareCallback shareCallback, Context context, ShareChannel shareChannel, ShareBaseBean shareBaseBean) {
        this.callback = shareCallback;
        this.context = context;
        this.channel = shareChannel;
        this.shareBean = shareBaseBean;
    }

    @Override
    public final void onComplete(Object obj) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.shareBean = this.shareBean;
        // channel holds the ShareCallback, listener holds the status and platform holds the
        // ShareChannel; the same mapping is used in all three handlers.
        shareInfo.channel = this.callback;
        shareInfo.listener = ShareCallback.ShareStatus.COMPLETE;
        shareInfo.platform = this.channel;
        QqChannel.dispatchShareResult(this.context, shareInfo);
    }

    @Override
    public final void onError(UiError uiError) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.shareBean = this.shareBean;
        shareInfo.channel = this.callback;
        shareInfo.listener = ShareCallback.ShareStatus.FAILED;
        shareInfo.platform = this.channel;
        QqChannel.dispatchShareResult(this.context, shareInfo);
    }

    @Override
    public final void onCancel() {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.shareBean = this.shareBean;
        shareInfo.channel = this.callback;
        shareInfo.listener = ShareCallback.ShareStatus.CANCEL;
        shareInfo.platform = this.channel;
        QqChannel.dispatchShareResult(this.context, shareInfo);
    }

    /**
     * Warnings are ignored, so no result is dispatched for them.
     */
    public final void onWarning(int i) {
    }
}
