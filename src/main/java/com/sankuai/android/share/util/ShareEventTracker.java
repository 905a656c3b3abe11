/*
 * Maps a channel's panel bit code to its channel and to a lowercase report key, with "-999" for
 * unknown. It turns share launch, action, success and failure into parameter maps and logs each as
 * one line. All these maps come from baseParams, which calls PermissionUtils.getShareId, so
 * reporting an event gives a bean a share id if it has none and updates the global share ids.
 */
package com.sankuai.android.share.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.ShareChannel;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Share statistics: the channel keys that switches and reports use, and the share launch,
 * success and failure events (written to the log under the tag "share").
 */
public final class ShareEventTracker {
    private static final String TAG = "share";

    private ShareEventTracker() {
    }

    /** The channel whose panel bit is code, or null. */
    public static ShareChannel getChannelByCode(int code) {
        // Linear scan in declaration order; if two channels had the same code, the first one
        // declared would be returned.
        for (ShareChannel channel : ShareChannel.values()) {
            if (channel.getChannelCode() == code) {
                return channel;
            }
        }
        return null;
    }

    /** The report key of a channel's panel bit, such as "weixin_circle"; "-999" when unknown. */
    public static String getChannelKey(int code) {
        ShareChannel channel = getChannelByCode(code);
        // Locale.ROOT keeps the key the same under every device locale; for example, WEIXIN_CIRCLE
        // gives "weixin_circle".
        return channel == null ? "-999" : channel.name().toLowerCase(Locale.ROOT);
    }

    /** The channel key, prefixed by the bean's business id when it has one. */
    public static String getBeanChannelKey(ShareBaseBean bean, int code) {
        String key = getChannelKey(code);
        // For example, business id "food" with WEIXIN_CIRCLE gives "food_weixin_circle"; a null
        // bean or an empty id leaves the bare key.
        return bean == null || TextUtils.isEmpty(bean.getBusinessId()) ? key : bean.getBusinessId() + "_" + key;
    }

    public static String getBgName(ShareBaseBean bean) {
        return bean == null || TextUtils.isEmpty(bean.getBgName()) ? "-999" : bean.getBgName();
    }

    public static void onShareLaunch(Context context, ShareChannel channel, ShareBaseBean bean) {
        reportEvent(context, baseParams(context, channel, bean, "launch"));
    }

    public static void reportShareAction(Context context, ShareChannel channel, ShareBaseBean bean) {
        reportEvent(context, baseParams(context, channel, bean, "action"));
    }

    public static void trackSuccess(Context context, ShareChannel channel, ShareBaseBean bean) {
        reportEvent(context, baseParams(context, channel, bean, "success"));
    }

    public static void trackFailure(Context context, ShareChannel channel, ShareBaseBean bean, ShareErrorCode errorCode) {
        Map<String, Object> params = baseParams(context, channel, bean, "fail");
        // The numeric error code is sent as text, and a null error code is sent as "-999".
        params.put("error_code", errorCode == null ? "-999" : String.valueOf(errorCode.getCode()));
        reportEvent(context, params);
    }

    public static void reportShareFailed(Context context, ShareChannel channel, ShareBaseBean bean, ShareErrorCode errorCode) {
        trackFailure(context, channel, bean, errorCode);
    }

    public static void trackEvent(Context context, Map<?, ?> params) {
        reportEvent(context, params);
    }

    public static void reportEvent(Context context, Map<?, ?> params) {
        // Events only reach the log, printed through the map's toString; the context is not read.
        Log.i(TAG, String.valueOf(params));
    }

    private static Map<String, Object> baseParams(Context context, ShareChannel channel, ShareBaseBean bean, String result) {
        Map<String, Object> params = new HashMap<>();
        // result tells the events apart: "launch", "action", "success" or "fail", depending on the
        // caller.
        params.put("result", result);
        params.put("channel", channel == null ? "-999" : getChannelKey(channel.getChannelCode()));
        params.put("share_id", PermissionUtils.getShareId(context, channel, bean));
        params.put("cid", PermissionUtils.getCid(bean));
        params.put("bu_name", PermissionUtils.getBuName(bean));
        return params;
    }
}
