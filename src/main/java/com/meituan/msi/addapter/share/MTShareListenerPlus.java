/*
 * Turns one share SDK result into the reply to the waiting API call. COMPLETE becomes an
 * MTShareResponse whose shareTo is the channel name from MtShareUtils. CANCEL becomes onFail with
 * ERROR_CODE_CANCEL, and any other status becomes onFail with ERROR_CODE_FAILED.
 */
package com.meituan.msi.addapter.share;

import androidx.annotation.Nullable;

import com.meituan.msi.api.ICustomCallback;
import com.meituan.msi.bean.MsiCustomContext;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.BaseShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;

/**
 * Answers a share call from the share SDK's result: the channel on success, 10001 when the user
 * cancelled, 500 on failure.
 */
public class MTShareListenerPlus extends BaseShareCallback {
    /**
     * Package-visible so that MsiShareChannelListenerV3 reports the same cancel and failure codes.
     */
    static final int ERROR_CODE_CANCEL = 10001;
    static final int ERROR_CODE_FAILED = 500;
    private final ICustomCallback callback;
    @Nullable
    private final MTShareParam param;
    private final MsiCustomContext context;

    public MTShareListenerPlus(ICustomCallback callback, @Nullable MTShareParam param, MsiCustomContext context) {
        this.callback = callback;
        this.param = param;
        this.context = context;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void share(ShareChannel shareType, ShareStatus shareStats, ShareErrorCode errorCode) {
        // With no callback there is no one to answer, so the result is dropped.
        if (callback == null) {
            return;
        }
        if (shareStats == ShareStatus.COMPLETE) {
            MTShareResponse response = new MTShareResponse();
            // A null channel, or one MtShareUtils does not list, gives an empty shareTo.
            response.shareTo = MtShareUtils.shareTypeToMsiChannel(shareType);
            callback.onSuccess(response);
        } else if (shareStats == ShareStatus.CANCEL) {
            callback.onFail(ERROR_CODE_CANCEL, "share cancelled");
        } else {
            // A null errorCode leaves the bare message "share failed"; otherwise the code's string
            // form is added after a colon.
            callback.onFail(ERROR_CODE_FAILED, "share failed" + (errorCode == null ? "" : ": " + errorCode));
        }
    }
}
