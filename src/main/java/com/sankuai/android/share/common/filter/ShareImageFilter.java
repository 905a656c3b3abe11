/*
 * Filters the 256 channel after the base checks; with channel config, image support alone decides,
 * otherwise the content fields are checked in turn.
 */
package com.sankuai.android.share.common.filter;

import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareInfo;
import com.sankuai.android.share.interfaces.ShareChannel;

public final class ShareImageFilter extends BaseShareFilter{

    public ShareImageFilter(ShareBaseBean bean) {
        this.bean = bean;
    }

    @Override
    public final boolean isFiltered(ShareInfo shareInfo) {
        if (shareInfo == null || shareInfo.getFlags() != 256) {
            return false;
        }

        if (super.isFiltered(shareInfo)) {
            return true;
        }

        if (bean.useChannelConfig()) {
            // Filtered exactly when images are not supported.
            return bean.isImageSupported()?false:true;
        }

        // Nothing to build from: no URL, image URL or content.
        if (TextUtils.isEmpty(bean.getUrl()) && TextUtils.isEmpty(bean.getImageUrl()) && TextUtils.isEmpty(bean.getContent())) {
            // A URL with no content and no WEIXIN_CIRCLE channel content is filtered unless it is
            // an image share.
            return true;
        } else if (!TextUtils.isEmpty(bean.getUrl()) && TextUtils.isEmpty(bean.getContent()) && TextUtils.isEmpty(bean.getChannelContent(ShareChannel.WEIXIN_CIRCLE)) && !bean.isImageShare()) {
            // An image share needs an image URL; for example, an image share with a URL and
            // content set but an empty image URL is filtered.
            return true;
        } else if (bean.isImageShare() && TextUtils.isEmpty(bean.getImageUrl())) {
            return true;
        }

        return false;
    }
}
