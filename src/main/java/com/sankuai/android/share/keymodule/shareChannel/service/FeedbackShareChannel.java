/*
 * Opens an in-app web page for survey feedback about the shared item. It reports success once the
 * activity has been started, or failure if any step throws.
 */
package com.sankuai.android.share.keymodule.shareChannel.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dianping.base.push.pushservice.PushUtils;
import com.dianping.codelog.Utils.CodeLogUtils;
import com.heytap.mcssdk.f.BaseShareChannel;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.util.PermissionUtils;
import com.sankuai.android.share.util.ShareEventTracker;

public final class FeedbackShareChannel extends BaseShareChannel {
    @Override
    public final void share(Context context, ShareChannel channel, ShareBaseBean bean, ShareCallback callback) {
        try {
            // appendQueryParameter encodes the survey URL, so its own query string survives as the
            // single value of the url parameter.
            Uri.Builder builder = new Uri.Builder().scheme("ishop").authority("www.shop.example").path("/web").appendQueryParameter("notitlebar", "1");
            String surveyUrl = "https://i.shop.example/touch/page/surveyFeedback?pageVersion=v2&surveyEntry=capture&localId=&pageCid=" + PermissionUtils.getCid(bean);
            builder.appendQueryParameter("url", surveyUrl);
            Uri webUri = builder.build();
            Intent webviewIntent = PushUtils.buildIntent(webUri.toString());
            // Restricting the intent to this app's package keeps the link from resolving to
            // another app's handler.
            webviewIntent.setPackage(context.getPackageName());
            context.startActivity(webviewIntent);
            // Success means only that startActivity returned; nothing waits for the user to finish
            // the survey.
            ShareResultDispatcher.handleShareSuccess(ShareChannel.FEEDBACK, callback);
            ShareEventTracker.trackSuccess(context, channel, bean);
            CodeLogUtils.log("share success, uri = " + webUri);
        } catch (Exception e) {
            ShareResultDispatcher.handleShareFailed(ShareChannel.FEEDBACK, callback, null);
            ShareEventTracker.trackFailure(context, channel, bean, null);
            CodeLogUtils.log("share failed, exception = " + e);
        }
    }
}
