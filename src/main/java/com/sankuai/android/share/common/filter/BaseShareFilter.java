/*
 * Base check that most channel filters run before their own: it returns true, meaning filtered,
 * when the info or bean is null, when the channel is neither enabled nor driven by channel config,
 * or when ShareCheckUtil disables its channel key.
 */
package com.sankuai.android.share.common.filter;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareInfo;
import com.sankuai.android.share.common.util.ShareCheckUtil;
import com.sankuai.android.share.util.ShareEventTracker;

public abstract class BaseShareFilter {
    /**
     * Set by subclass constructors; a null bean makes the base check filter every channel.
     */
    protected ShareBaseBean bean;

    public boolean isFiltered(ShareInfo shareInfo) {
        if (shareInfo == null) {
            return true;
        }
        if (bean == null) {
            return true;
        }
        // Channel config on the bean overrides a disabled channel flag, so the channel is kept.
        if (!bean.isChannelEnabled(shareInfo.getFlags()) && !bean.useChannelConfig()) {
            return true;
        }
        if (ShareCheckUtil.isDisabled(ShareEventTracker.getChannelKey(shareInfo.getFlags()))) {
            return true;
        }

        return false;
    }
}
