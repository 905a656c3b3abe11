/*
 * Checks through the Tencent SDK that QQ, or Qzone for the QZONE channel, can take a share. It
 * then sends the title and link as plain text with an ACTION_SEND intent bound to the QQ package
 * and reports the outcome through a QqShareListener. dispatchShareResult maps the status in a
 * ShareInfo onto ShareResultDispatcher and ShareEventTracker.
 */
package com.sankuai.android.share.keymodule.shareChannel.qq;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.heytap.mcssdk.f.BaseShareChannel;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.bean.ShareInfo;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.util.ShareEventTracker;
import com.sankuai.android.share.util.ShareUtils;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Shares to QQ or Qzone. The QQ SDK is not served: with QQ present the text and link are handed
 * to the QQ app by a send intent; the outcome goes through QqShareListener.
 */
public class QqChannel extends BaseShareChannel {

    @Override
    public void share(Context context, ShareChannel shareChannel, ShareBaseBean shareBaseBean, ShareCallback shareCallback) {
        // QZONE checks Qzone support; every other channel checks QQ share support.
        boolean supported = shareChannel == ShareChannel.QZONE ? Tencent.isSupportPushToQZone(context) : Tencent.isSupportShareToQQ(context);
        if (!supported) {
            ShareResultDispatcher.handleShareFailed(shareChannel, shareCallback, ShareErrorCode.AppNotInstalled);
            ShareEventTracker.trackFailure(context, shareChannel, shareBaseBean, ShareErrorCode.AppNotInstalled);
            return;
        }
        QqShareListener listener = new QqShareListener(shareCallback, context, shareChannel, shareBaseBean);
        // With title "Deal" and link L the text is "Deal L". With an empty title it is just L, and
        // with both empty it is an empty string.
        StringBuilder text = new StringBuilder(TextUtils.isEmpty(shareBaseBean.getTitle()) ? "" : shareBaseBean.getTitle());
        if (!TextUtils.isEmpty(shareBaseBean.getUrl())) {
            text.append(text.length() == 0 ? "" : " ").append(shareBaseBean.getUrl());
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        // Binding the intent to the QQ package makes startActivity throw ActivityNotFoundException
        // when no QQ activity can take it, which is caught below.
        intent.setPackage(ShareUtils.QQ_PACKAGE);
        // NEW_TASK is needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            // Completion is reported as soon as QQ's activity starts, not when the user finishes
            // inside QQ.
            listener.onComplete(null);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
    }

    /** Hands a QQ outcome to the share callback and the statistics. */
    public static void dispatchShareResult(Context context, ShareInfo shareInfo) {
        // ShareInfo.listener holds the status, platform the channel and channel the callback. Any
        // status other than COMPLETE or CANCEL, including null, counts as a failure with a null
        // error code. A cancel is not tracked.
        if (shareInfo.listener == ShareCallback.ShareStatus.COMPLETE) {
            ShareResultDispatcher.handleShareSuccess(shareInfo.platform, shareInfo.channel);
            ShareEventTracker.trackSuccess(context, shareInfo.platform, shareInfo.shareBean);
        } else if (shareInfo.listener == ShareCallback.ShareStatus.CANCEL) {
            ShareResultDispatcher.handleShareCancel(shareInfo.platform, shareInfo.channel);
        } else {
            ShareResultDispatcher.handleShareFailed(shareInfo.platform, shareInfo.channel, null);
            ShareEventTracker.trackFailure(context, shareInfo.platform, shareInfo.shareBean, null);
        }
    }
}
