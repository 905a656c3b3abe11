/*
 * Filters the channel whose flags equal 4096 when the base checks fail or the bean has no target
 * URL; every other channel passes.
 */
package com.sankuai.android.share.common.filter;

import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareInfo;

public final class EmptyUrlFilter extends BaseShareFilter{

    public EmptyUrlFilter(ShareBaseBean bean) {
        this.bean = bean;
    }

    @Override
    public final boolean isFiltered(ShareInfo shareInfo) {
        // A null info passes here, unlike in the base check.
        if (shareInfo == null || shareInfo.getFlags() != 4096) {
            return false;
        }

        if (super.isFiltered(shareInfo)) {
            return true;
        }

        // Reached only with a non-null bean, because the base check filters a null one.
        if (TextUtils.isEmpty(bean.getTargetUrl())) {
            return true;
        }

        return false;
    }
}
