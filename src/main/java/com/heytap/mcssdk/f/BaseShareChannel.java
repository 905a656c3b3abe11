package com.heytap.mcssdk.f;

import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.keymodule.ShareModule2;

/**
 * The base of the share channels (copy, poster, report, feedback, screenshot download): a
 * ShareModule2 whose launch runs the channel's own share(...).
 */
public abstract class BaseShareChannel implements ShareModule2 {

    public abstract void share(Context context, ShareChannel shareChannel, ShareBaseBean shareBaseBean, ShareCallback shareCallback);

    @Override
    public void launch(Context context, ShareChannel shareType, ShareBaseBean shareBaseBean, ShareCallback callback) {
        share(context, shareType, shareBaseBean, callback);
    }
}
