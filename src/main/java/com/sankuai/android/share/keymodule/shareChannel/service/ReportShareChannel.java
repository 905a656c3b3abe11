/*
 * Treats the report channel as finished as soon as it is chosen: it dispatches success, tracks it
 * and logs. There is no failure path, and the context and bean are used only for tracking.
 */
package com.sankuai.android.share.keymodule.shareChannel.service;

import android.content.Context;

import com.dianping.codelog.Utils.CodeLogUtils;
import com.heytap.mcssdk.f.BaseShareChannel;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.util.ShareEventTracker;

public final class ReportShareChannel extends BaseShareChannel {
    @Override
    public final void share(Context context, ShareChannel channel, ShareBaseBean bean, ShareCallback callback) {
        ShareResultDispatcher.handleShareSuccess(ShareChannel.REPORT, callback);
        ShareEventTracker.trackSuccess(context, channel, bean);
        CodeLogUtils.log("Report share success callback.");
    }
}
