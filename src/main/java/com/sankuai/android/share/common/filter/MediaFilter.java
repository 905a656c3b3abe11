/*
 * Filters the 262144 channel when the bean has neither media nor media extra, when its
 * bean-specific channel key is disabled, or when the channel flag is off; if all of these checks
 * pass, the strict flag decides.
 */
package com.sankuai.android.share.common.filter;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareInfo;
import com.sankuai.android.share.common.util.ShareCheckUtil;
import com.sankuai.android.share.util.ShareEventTracker;

public final class MediaFilter extends BaseShareFilter{

    /**
     * When true, a media share that passes every check is kept; when false, it is filtered anyway.
     */
    private boolean strict;

    public MediaFilter(ShareBaseBean bean, boolean strict) {
        this.bean = bean;
        this.strict = strict;
    }

    @Override
    public final boolean isFiltered(ShareInfo shareInfo) {
        if (shareInfo == null || shareInfo.getFlags() != 262144) {
            return false;
        }

        // The base checks are skipped, so channel config cannot override a disabled flag here.
        if (bean == null || (bean.getMedia() == null && bean.getMediaExtra() == null)) {
            return true;
        }

        if (ShareCheckUtil.isDisabled(ShareEventTracker.getBeanChannelKey(bean, shareInfo.getFlags()))) {
            return true;
        }

        if (!bean.isChannelEnabled(shareInfo.getFlags())) {
            return true;
        }

        // If every check passes and strict is false, the result is true, so the channel is
        // filtered.
        return !strict;
    }
}
