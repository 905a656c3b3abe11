/*
 * Prepares share data before a channel launches. buildShareUrl sets the lch tracking parameter,
 * and the append methods write the result back into the bean or poster config. prepareAndShare
 * initializes sharing, signals start, adds mt_share_id to any mini-program path, records the
 * launch, then hands off to the module. These steps change the passed objects in place.
 */
package com.sankuai.android.share.keymodule;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.ShareCommonCallback;
import com.sankuai.android.share.common.ShareCommonUtils;
import com.sankuai.android.share.common.util.ShareCheckUtil;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.util.PermissionUtils;
import com.sankuai.android.share.util.ShareEventTracker;

/**
 * 启动分享前的辅助工具类
 * 负责拼接 lch 参数、mt_share_id 等前置逻辑
 */
public final class ShareLaunchHelper {

    /**
     * 拼接普通分享 URL 的 lch 参数
     */
    public static String buildShareUrl(Context context, ShareBaseBean bean, ShareChannel channel, String url) {
        // Builds lch as any existing value plus "___", then "appshare_" and an id. For example,
        // lch=abc with channel name N becomes lch=abc___appshare_N.
        Uri uri = Uri.parse(url);
        StringBuilder lch = new StringBuilder();
        boolean existLch = false;
        if (uri != null && !TextUtils.isEmpty(uri.getQueryParameter("lch"))) {
            existLch = true;
            String existLchValue = uri.getQueryParameter("lch");
            lch.append(existLchValue + "___");
        }
        if (ShareCheckUtil.isChannelLchEnabled()) {
            // Poster and screenshot use the static PermissionUtils.shareId rather than a
            // per-channel name.
            if (channel == ShareChannel.POSTER || channel == ShareChannel.SCREENSHOT) {
                lch.append("appshare_" + PermissionUtils.shareId);
            } else {
                String channelName = PermissionUtils.getChannelName(context, channel, bean);
                lch.append("appshare_" + channelName);
            }
        } else {
            // With per-channel lch disabled, the bean's share id is used, so bean must be non-null
            // on this path.
            lch.append("appshare_" + bean.getShareId());
        }
        if (existLch) {
            // Swaps the old pair by text replacement on the original URL. Without an existing lch,
            // the parameter is appended through buildUpon instead.
            return url.replace("lch=" + uri.getQueryParameter("lch"), "lch=" + lch.toString());
        } else {
            if (uri != null) {
                return uri.buildUpon()
                        .appendQueryParameter("lch", lch.toString()).toString();
            }
            return null;
        }
    }

    /**
     * 拼接海报分享 URL 的 lch 参数
     */
    public static void appendPosterLch(Context context, ShareBaseBean bean, PosterConfig posterConfig) {
        // A null bean or an empty QR jump URL leaves the config unchanged; posterConfig itself
        // must be non-null.
        if (bean == null || TextUtils.isEmpty(posterConfig.getQrCodeJumpUrl())) {
            return;
        }
        String jumpUrl = posterConfig.getQrCodeJumpUrl();
        String shareUrl = buildShareUrl(context, bean, ShareChannel.POSTER, jumpUrl);
        if (!TextUtils.isEmpty(shareUrl)) {
            posterConfig.setQrCodeJumpUrl(shareUrl);
        }
    }

    public static void appendShareLch(Context context, ShareBaseBean bean, ShareChannel shareType) {
        if (bean == null || TextUtils.isEmpty(bean.getUrl())) {
            return;
        }
        String shareUrl = buildShareUrl(context, bean, shareType, bean.getUrl());
        // The bean's URL is replaced only when buildShareUrl returns a non-empty result.
        if (!TextUtils.isEmpty(shareUrl)) {
            bean.setUrl(shareUrl);
        }
    }


    /**
     * 拼接 mt_share_id 后唤起渠道分享
     *
     * @param context   context
     * @param channel   channel
     * @param shareBean shareBean
     * @param callback  callback
     * @param module    module
     */
    public static void prepareAndShare(Context context, ShareChannel channel, ShareBaseBean shareBean, ShareCallback callback, ShareModule2 module) {

        ShareCommonUtils.initShare(context);

        // onShareStart fires after initShare and before the channel launches.
        if (callback instanceof ShareCommonCallback) {
            ((ShareCommonCallback) callback).onShareStart();
        }

        // mt_share_id 自动拼接
        if (!TextUtils.isEmpty(shareBean.getMiniProgramPath()) && !TextUtils.isEmpty(shareBean.getMiniProgramId())) {
            // For example, with share id 7, pages/a?x=1 becomes pages/a?x=1&mt_share_id=7, and
            // pages/a becomes pages/a?mt_share_id=7. The bean is changed in place, so a second
            // call appends the parameter again.
            String shareUrl = shareBean.getMiniProgramPath().contains("?") ? shareBean.getMiniProgramPath() + "&mt_share_id=" + shareBean.getShareId() : shareBean.getMiniProgramPath() + "?mt_share_id=" + shareBean.getShareId();
            shareBean.setMiniProgramPath(shareUrl);
        }

        // Tracking runs after the path edit, so it receives the bean with the mt_share_id path.
        ShareEventTracker.onShareLaunch(context, channel, shareBean);

        // 唤起渠道分享
        module.launch(context, channel, shareBean, callback);
    }
}
