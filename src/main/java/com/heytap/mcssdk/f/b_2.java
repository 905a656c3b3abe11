package com.heytap.mcssdk.f;

import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.keymodule.ShareModule2;

/**
 * The base of the share channels (copy, poster, report, feedback, screenshot download): a
 * ShareModule2 whose launch runs the channel's own a(...).
 */
public abstract class b_2 implements ShareModule2 {

    public abstract void a(Context context, ShareChannel shareChannel, ShareBaseBean shareBaseBean, ShareCallback shareCallback);

    @Override
    public void launch(Context context, ShareChannel shareType, ShareBaseBean shareBaseBean, ShareCallback callback) {
        a(context, shareType, shareBaseBean, callback);
    }
}
