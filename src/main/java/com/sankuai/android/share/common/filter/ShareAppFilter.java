/*
 * Filters the 131072 channel after the base checks when app sharing is off on the bean or its app
 * name or path is empty.
 */
package com.sankuai.android.share.common.filter;

import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareInfo;

public final class ShareAppFilter extends BaseShareFilter{

    public ShareAppFilter(ShareBaseBean bean) {
        this.bean = bean;
    }

    @Override
    public final boolean isFiltered(ShareInfo shareInfo) {

        if (shareInfo == null || shareInfo.getFlags() != 131072) {
            return false;
        }

        if( super.isFiltered(shareInfo)){
            return true;
        }

        if (!bean.isAppShareEnabled()) {
            return true;
        }

        // Both name and path are required; either one being empty filters the channel.
        if (TextUtils.isEmpty(bean.getAppName()) || TextUtils.isEmpty(bean.getAppPath())) {
            return true;
        }

        return  false;
    }
}
