/*
 * Filters the 65536 channel when the base checks fail or source sharing is turned off on the bean;
 * unlike the content filters, no other bean field is inspected.
 */
package com.sankuai.android.share.common.filter;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareInfo;

public final class ShareSourceFilter extends BaseShareFilter{

    public ShareSourceFilter(ShareBaseBean bean) {
        this.bean = bean;
    }

    @Override
    public final boolean isFiltered(ShareInfo shareInfo) {
        if (shareInfo == null || shareInfo.getFlags() != 65536) {
            return false;
        }

        if (super.isFiltered(shareInfo)) {
            return true;
        }

        if (!bean.isSourceShareEnabled()) {
            return true;
        }

        return false;
    }
}
