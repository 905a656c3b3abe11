/*
 * Copies a share's text to the clipboard and reports the outcome through the result dispatcher,
 * the event tracker and a monitor record. A record is created at the start of every share call and
 * stored in a field. Each exit path closes it once: reportEnd on an early failure, or
 * reportSuccess or reportFailure from the clipboard callback. The copied text is the title,
 * subtitle and content joined by single spaces, with empty parts skipped.
 */
package com.sankuai.android.share.keymodule.shareChannel.service;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.codelog.Utils.CodeLogUtils;
import com.heytap.mcssdk.f.BaseShareChannel;
import com.sankuai.android.share.R;
import com.sankuai.android.share.ToastUtils;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.util.ClipboardHelper;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.monitor.MonitorFactory;
import com.sankuai.android.share.monitor.MonitorRecord;
import com.sankuai.android.share.monitor.MonitorReporter;
import com.sankuai.android.share.util.ShareEventTracker;

public final class CopyShareChannel extends BaseShareChannel {
    /**
     * Holds the record of the latest share call; the clipboard callback reads this field when it
     * fires, not a value captured at call time.
     */
    private MonitorRecord monitor;

    @Override
    public final void share(final Context context, final ShareChannel channel, final ShareBaseBean bean, final ShareCallback callback) {
        this.monitor = MonitorFactory.getInstance().createRecord("share_copy_response", channel, bean);
        // Without a context no toast can be shown, so this path only reports failure and closes
        // the record.
        if (context == null) {
            ShareResultDispatcher.handleShareFailed(channel, callback, null);
            MonitorReporter.reportEnd(this.monitor);
        } else if (bean == null) {
            ToastUtils.showToast(context, R.string.share_cannot_empty);
            CodeLogUtils.log("唤起复制链接失败---content: null");
            ShareResultDispatcher.handleShareFailed(channel, callback, null);
            ShareEventTracker.trackFailure(context, channel, bean, ShareErrorCode.Data);
            MonitorReporter.reportEnd(this.monitor);
        } else {
            // A space goes in only between non-empty parts: title "A", an empty subtitle and
            // content "C" give "A C", while an empty title with subtitle "B" and empty content
            // gives "B".
            final StringBuilder content = new StringBuilder(bean.getTitle());
            if (!TextUtils.isEmpty(bean.getSubTitle())) {
                if (TextUtils.isEmpty(content)) {
                    content.append(bean.getSubTitle());
                } else {
                    content.append(' ').append(bean.getSubTitle());
                }
            }
            if (!TextUtils.isEmpty(bean.getContent())) {
                if (TextUtils.isEmpty(content)) {
                    content.append(bean.getContent());
                } else {
                    content.append(' ').append(bean.getContent());
                }
            }
            // All three parts empty leaves nothing to copy, which is treated as a data failure,
            // the same as a null bean.
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToast(context, R.string.share_cannot_empty);
                CodeLogUtils.log("唤起复制链接失败---content: null");
                ShareResultDispatcher.handleShareFailed(ShareChannel.COPY, callback, null);
                ShareEventTracker.trackFailure(context, channel, bean, ShareErrorCode.Data);
                MonitorReporter.reportEnd(this.monitor);
                return;
            }
            // The copy result arrives through this callback, so share returns before the outcome
            // is known; the success toast, dispatch and monitoring happen only here.
            ClipboardHelper.copyText(context, "Label", content.toString(), "YOUR_COPY_PRIVACY_TOKEN", new ClipboardHelper.ClipboardCopyCallback() {
                @Override
                public void onSuccess() {
                    ToastUtils.showToast(context, R.string.share_copy_success);
                    ShareResultDispatcher.handleShareSuccess(ShareChannel.COPY, callback);
                    CodeLogUtils.log("唤起复制链接成功---content:" + content.toString());
                    ShareEventTracker.trackSuccess(context, channel, bean);
                    MonitorReporter.reportSuccess(CopyShareChannel.this.monitor);
                }

                @Override
                public void onFail() {
                    // A failed copy is reported as a permission failure with monitor code 7, and
                    // unlike the other failure paths it shows no toast.
                    ShareResultDispatcher.handleShareFailed(ShareChannel.COPY, callback, null);
                    ShareEventTracker.trackFailure(context, channel, bean, ShareErrorCode.FailedApplyPermission);
                    MonitorReporter.reportFailure(CopyShareChannel.this.monitor, 7, "请求系统隐私权限失败");
                }
            });
        }
    }
}
