/*
 * Filters only a null share info, for any channel; the constructor stores nothing from its
 * argument.
 */
package com.sankuai.android.share.common.filter;

import android.content.Context;

import com.sankuai.android.share.bean.ShareInfo;

public final class NullBeanFilter extends BaseShareFilter{

    public NullBeanFilter(Context context) {
    }

    @Override
    public final boolean isFiltered(ShareInfo shareInfo) {
        if (shareInfo == null) {
            return true;
        }
        return false;
    }
}
