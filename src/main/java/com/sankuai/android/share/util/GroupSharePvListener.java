/*
 * Handles the answer to a feature request made for a ShareFeatureHelper. Success and failure both
 * post the caller's ShareCompleteCallback to the owner's handler, so onComplete runs on that
 * handler's thread either way. On success the raw string is first logged and parsed as JSON, and
 * the value at path group_share_pv/0 is stored in the owner's groupSharePv.
 */
package com.sankuai.android.share.util;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.dianping.codelog.Utils.CodeLogUtils;
import com.google.gson.JsonObject;
import com.meituan.android.common.aidata.lightblue.IGetFeatureListener;

final class GroupSharePvListener implements IGetFeatureListener {
    final ShareFeatureHelper.ShareCompleteCallback callback;
    final ShareFeatureHelper owner;

    GroupSharePvListener(ShareFeatureHelper helper, ShareFeatureHelper.ShareCompleteCallback shareCompleteCallback) {
        this.owner = helper;
        this.callback = shareCompleteCallback;
    }

    @Override // com.meituan.android.common.aidata.lightblue.IGetFeatureListener
    public final void onFailed(@Nullable Exception exc) {
        Handler handler;
        handler = this.owner.handler;
        ShareFeatureHelper.ShareCompleteCallback shareCompleteCallback = this.callback;
        handler.post(shareCompleteCallback::onComplete);
    }

    @Override // com.meituan.android.common.aidata.lightblue.IGetFeatureListener
    public final void onSuccess(@Nullable String str) {
        Handler handler;
        CodeLogUtils.log(str);
        JsonObject json = JarvisReporter.parseJson(str);
        // This is assigned before the post below, so the value is already in place when onComplete
        // runs.
        this.owner.groupSharePv = JarvisReporter.getValueByPath(json, "group_share_pv/0");
        handler = this.owner.handler;
        ShareFeatureHelper.ShareCompleteCallback shareCompleteCallback = this.callback;
        handler.post(shareCompleteCallback::onComplete);
    }
}
