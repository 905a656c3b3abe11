/*
 * Groups a share callback, a channel, a content bean and a status listener; all fields are public
 * and start null.
 */
package com.sankuai.android.share.common.bean;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;

public final class ShareInfo {

    public ShareCallback channel;

    public ShareChannel platform;

    public ShareBaseBean shareBean;

    public ShareCallback.ShareStatus listener;
}
