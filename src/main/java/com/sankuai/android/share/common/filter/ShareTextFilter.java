/*
 * Filters the channel whose flags equal 2 after the base checks; with channel config, text support
 * decides, otherwise a non-image share needs both a URL and a title, and an image share needs an
 * image URL.
 */
package com.sankuai.android.share.common.filter;

import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareInfo;

public final class ShareTextFilter extends BaseShareFilter{

    public ShareTextFilter(ShareBaseBean bean) {
        this.bean = bean;
    }

    @Override
    public final boolean isFiltered(ShareInfo shareInfo) {
        if (shareInfo == null || shareInfo.getFlags() != 2) {
            return false;
        }

        if (super.isFiltered(shareInfo)) {
            return true;
        }

        if (bean.useChannelConfig()) {
            return bean.isTextSupported()?false:true;
        }

        // Unlike the image and video filters, content cannot stand in for a missing URL here.
        if (TextUtils.isEmpty(bean.getUrl()) && !bean.isImageShare()) {
            return true;
        } else if (!TextUtils.isEmpty(bean.getUrl()) && TextUtils.isEmpty(bean.getTitle()) && !bean.isImageShare()) {
            return true;
        } else if (bean.isImageShare() && TextUtils.isEmpty(bean.getImageUrl())) {
            return true;
        }
        return false;
    }
}
