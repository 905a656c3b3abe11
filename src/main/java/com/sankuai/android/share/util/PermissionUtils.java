package com.sankuai.android.share.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.keymodule.ShareLaunchHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Share ids and report fields of a share, the share panel's intent and the app settings page.
 */
public final class PermissionUtils {
    /** The id of the share last started; results and lch values read it. */
    public static String shareId = "";
    /** The id of the share panel on screen. */
    public static String currentShareId = "";

    private PermissionUtils() {
    }

    /**
     * The bean's share id, given or made here on first use; it becomes the current share id.
     */
    public static String getShareId(Context context, ShareChannel channel, ShareBaseBean bean) {
        if (bean == null) {
            return shareId;
        }
        if (TextUtils.isEmpty(bean.getShareId())) {
            bean.setShareId(UUID.randomUUID().toString().replace("-", ""));
        }
        shareId = bean.getShareId();
        currentShareId = shareId;
        return shareId;
    }

    /** The lch channel name: the channel's report key. */
    public static String getChannelName(Context context, ShareChannel channel, ShareBaseBean bean) {
        return channel == null ? "-999" : ShareEventTracker.getChannelKey(channel.getChannelCode());
    }

    public static String getCid(ShareBaseBean bean) {
        return bean == null || TextUtils.isEmpty(bean.getCid()) ? "" : bean.getCid();
    }

    public static String getBuName(ShareBaseBean bean) {
        return bean == null || TextUtils.isEmpty(bean.getBusinessId()) ? "-999" : bean.getBusinessId();
    }

    public static String getBuName(Context context, ShareBaseBean bean) {
        return getBuName(bean);
    }

    public static Object getTrace(ShareBaseBean bean) {
        return bean == null ? null : bean.getExtraParameters();
    }

    public static String getSortType(ShareBaseBean bean) {
        return bean != null && bean.isPosterEnabled() ? "poster" : "-999";
    }

    public static String getSortType(ShareBaseBean bean, ShareChannel channel) {
        return channel == null ? getSortType(bean) : ShareEventTracker.getChannelKey(channel.getChannelCode());
    }

    /** The poster's QR code link, "-999" when there is none. */
    public static String getQrCodeUrl(ShareBaseBean bean) {
        PosterConfig config = bean == null ? null : bean.getPosterConfig();
        return config == null || TextUtils.isEmpty(config.getQrCodeJumpUrl()) ? "-999" : config.getQrCodeJumpUrl();
    }

    public static String getQrcodeUrl(ShareBaseBean bean) {
        return getQrCodeUrl(bean);
    }

    /** The scan code of a scan-code poster link, "-999" when there is none. */
    public static String getQrCodeId(ShareBaseBean bean) {
        return bean == null || TextUtils.isEmpty(bean.getScanCode()) ? "-999" : bean.getScanCode();
    }

    /** Adds the lch share tracking to the poster's QR code link. */
    public static void processLchParam(Context context, ShareBaseBean bean, PosterConfig config) {
        if (config != null) {
            ShareLaunchHelper.appendPosterLch(context, bean, config);
        }
    }

    public static Intent buildShareIntent(Uri uri) {
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public static void openAppSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static void trackEvent(String bid, Map<?, ?> params) {
        Map<Object, Object> event = new HashMap<>(params);
        event.put("bid", bid);
        ShareEventTracker.trackEvent(null, event);
    }
}
