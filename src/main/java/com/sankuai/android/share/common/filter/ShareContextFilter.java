/*
 * Filters the 32768 channel after the base checks when context sharing is off, when both context
 * content and URL are empty, or when ShareAppUtil reports the app as not installed.
 */
package com.sankuai.android.share.common.filter;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareInfo;
import com.sankuai.android.share.util.ShareAppUtil;

public final class ShareContextFilter extends BaseShareFilter{

    private Context context;

    public ShareContextFilter(Context context, ShareBaseBean bean) {
        this.bean = bean;
        this.context = context;
    }

    @Override
    public final boolean isFiltered(ShareInfo shareInfo) {
        if (shareInfo == null || shareInfo.getFlags() != 32768) {
            return false;
        }

        if (super.isFiltered(shareInfo)) {
            return true;
        }

        // Since && binds tighter than ||, content alone or a URL alone is enough once context
        // sharing is on.
        if (!bean.isContextShareEnabled() || TextUtils.isEmpty(bean.getContextContent()) && TextUtils.isEmpty(bean.getUrl())) {
            return true;
        }

        if (!ShareAppUtil.isAppInstalled(context, "")) {
            return true;
        }
        return false;
    }
}
