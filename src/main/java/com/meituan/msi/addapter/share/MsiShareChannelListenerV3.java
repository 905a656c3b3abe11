/*
 * Listener that the share panel (ShareActivity) calls when a share ends. It first removes itself
 * from ShareActivity.ListenerRegistry under its code and then answers the waiting call as
 * MTShareListenerPlus does, with the same codes. Unlike that class, its failure message carries no
 * error detail.
 */
package com.meituan.msi.addapter.share;

import com.meituan.msi.api.ICustomCallback;
import com.meituan.msi.bean.MsiCustomContext;
import com.sankuai.android.share.ShareActivity;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.ShareChannelListener;

/**
 * Answers a share call made through the share panel (ShareActivity), which reports the chosen
 * channel and the result to the listener registered under the call's code; the listener then
 * leaves the registry.
 */
public class MsiShareChannelListenerV3 implements ShareChannelListener {
    private final String code;
    private final ICustomCallback callback;
    private final MsiCustomContext context;

    public MsiShareChannelListenerV3(String code, ICustomCallback callback, MsiCustomContext context) {
        this.code = code;
        this.callback = callback;
        this.context = context;
    }

    /**
     * Choosing a channel needs no reply; only the final share status answers the call.
     */
    @Override
    public void selectShareChannel(int shareType) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void share(ShareChannel shareType, ShareCallback.ShareStatus shareStats) {
        // Removal comes before the null-callback check, so the registry entry is dropped even when
        // no one waits for the result.
        ShareActivity.ListenerRegistry.removeListener(code);
        if (callback == null) {
            return;
        }
        if (shareStats == ShareCallback.ShareStatus.COMPLETE) {
            MTShareResponse response = new MTShareResponse();
            // A null channel maps to an empty shareTo.
            response.shareTo = MtShareUtils.shareTypeToMsiChannel(shareType);
            callback.onSuccess(response);
        } else if (shareStats == ShareCallback.ShareStatus.CANCEL) {
            callback.onFail(MTShareListenerPlus.ERROR_CODE_CANCEL, "share cancelled");
        } else {
            callback.onFail(MTShareListenerPlus.ERROR_CODE_FAILED, "share failed");
        }
    }
}
