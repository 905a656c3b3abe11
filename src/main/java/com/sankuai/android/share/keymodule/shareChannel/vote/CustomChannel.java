package com.sankuai.android.share.keymodule.shareChannel.vote;

import android.content.Context;

import com.heytap.mcssdk.f.BaseShareChannel;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.util.ShareEventTracker;

/**
 * A business's own panel item: the business acts on the channel pick it hears; the share itself
 * completes here.
 */
public class CustomChannel extends BaseShareChannel {

    @Override
    public void share(Context context, ShareChannel shareChannel, ShareBaseBean bean, ShareCallback callback) {
        ShareResultDispatcher.handleShareSuccess(shareChannel, callback);
        ShareEventTracker.trackSuccess(context, shareChannel, bean);
    }
}
