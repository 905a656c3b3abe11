package com.sankuai.android.share.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.sankuai.android.share.ShareActivity;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.ShareChannelListener;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.keymodule.ShareChannelFactory;
import com.sankuai.android.share.keymodule.ShareLaunchHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The entry of sharing: open the share panel for a bean, or share it to one channel after the
 * request checks, with the lch share tracking added to its link.
 */
public final class ShareUtils {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final Map<String, String> SHARE_INFOS = new HashMap<>();

    /** Told when the work before a share (image loading) is done. */
    public interface ShareCompleteCallback {
        void onComplete();
    }

    private ShareUtils() {
    }

    /** Opens the share panel for the bean; the listener hears the channel picked and the result. */
    public static void share(Context context, ShareBaseBean bean, ShareChannelListener listener) {
        String code = String.valueOf(System.identityHashCode(listener));
        if (listener != null) {
            ShareActivity.ListenerRegistry.addListener(code, listener);
        }
        Intent intent = new Intent(ShareActivity.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(ShareActivity.EXTRA_SHARE_DATA, bean);
        intent.putExtra(ShareActivity.EXTRA_LISTENER_CODE, code);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Shares the bean to one channel; a refused request fails with its code. */
    public static void share(Context context, ShareChannel channel, ShareBaseBean bean, ShareCallback callback) {
        ShareErrorCode errorCode = checkRequest(context, channel, bean);
        if (errorCode != null) {
            ShareResultDispatcher.handleShareFailed(channel, callback, errorCode);
            ShareEventTracker.trackFailure(context, channel, bean, errorCode);
            return;
        }
        if (channel != ShareChannel.POSTER && channel != ShareChannel.PASSWORD) {
            PermissionUtils.getShareId(context, channel, bean);
            ShareLaunchHelper.appendShareLch(context, bean, channel);
        }
        ShareLaunchHelper.prepareAndShare(context, channel, bean, callback, ShareChannelFactory.createChannel(channel));
    }

    /**
     * The request checks: a bean, a link for the link channels (unless an image is shared), a
     * network for the app channels and the app itself. Null when the request may go on.
     */
    public static ShareErrorCode checkRequest(Context context, ShareChannel channel, ShareBaseBean bean) {
        if (bean == null) {
            return ShareErrorCode.NullBean;
        }
        boolean appChannel = channel == ShareChannel.WEIXIN_FRIEDN || channel == ShareChannel.WEIXIN_CIRCLE
                || channel == ShareChannel.WEIXIN_MINI_PROGRAM || channel == ShareChannel.QQ || channel == ShareChannel.QZONE;
        if ((appChannel || channel == ShareChannel.PASSWORD) && TextUtils.isEmpty(bean.getUrl()) && !bean.isImageShare()) {
            return ShareErrorCode.EmptyUrl;
        }
        if (!appChannel) {
            return null;
        }
        if (!isNetworkAvailable(context)) {
            return ShareErrorCode.NoNetwork;
        }
        String packageName = channel == ShareChannel.QQ || channel == ShareChannel.QZONE ? QQ_PACKAGE : ShareAppUtil.WEIXIN_PACKAGE;
        if (!ShareAppUtil.isAppInstalled(context, packageName)) {
            return ShareErrorCode.AppNotInstalled;
        }
        return null;
    }

    static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Keeps the latest share info of a page session (JSON text) for the panel of that session. */
    public static void updateShareInfo(String sessionId, String info) {
        if (!TextUtils.isEmpty(sessionId)) {
            SHARE_INFOS.put(sessionId, info);
        }
    }

    public static String getShareInfo(String sessionId) {
        return sessionId == null ? null : SHARE_INFOS.get(sessionId);
    }
}
