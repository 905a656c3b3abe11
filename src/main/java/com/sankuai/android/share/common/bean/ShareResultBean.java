/*
 * Carries a Response and a Throwable in fields inherited from ShareResponseBase, plus the context,
 * platform, content bean and callback of a share, matching ShareErrorBean but without its extras
 * map.
 */
package com.sankuai.android.share.common.bean;

import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.meituan.retrofit2.Response;

public final class ShareResultBean<T> extends ShareResponseBase {

    //要分享的上下文
    public Context context;

    //分享平台
    public ShareChannel platform;

    //分享的内容
    public ShareBaseBean shareBean;

    //分享渠道
    public ShareCallback channel;


    /**
     * Sets only response and throwable; the other public fields stay null for the caller to fill.
     */
    public ShareResultBean(Response<T> response, Throwable throwable) {
        this.response = response;
        this.throwable = throwable;
    }
}
