package com.sankuai.android.share.keymodule.shareChannel.miCar;

import android.content.Context;

import com.heytap.mcssdk.f.BaseShareChannel;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.util.ShareEventTracker;

/**
 * Sharing to a car's screen. The car link is a device that is not here: the share fails with
 * AppNotInstalled.
 */
public class MiCarChannel extends BaseShareChannel {

    @Override
    public void share(Context context, ShareChannel shareChannel, ShareBaseBean bean, ShareCallback callback) {
        ShareResultDispatcher.handleShareFailed(shareChannel, callback, ShareErrorCode.AppNotInstalled);
        ShareEventTracker.trackFailure(context, shareChannel, bean, ShareErrorCode.AppNotInstalled);
    }
}
