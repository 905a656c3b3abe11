/*
 * Routes a share outcome (complete, failed or cancelled) to the caller's callback and picks the
 * call by callback type. A BaseShareCallback first gets a SelectShareData if it is a
 * ShareResultCallback subclass, then gets the three-argument share with the error code. Any other
 * non-null callback gets only the two-argument share, and a null callback gets only the log line.
 * The three public handlers differ only in the status and in whether an error code is passed.
 */
package com.sankuai.android.share.interfaces.presenter;

import com.dianping.codelog.Utils.CodeLogUtils;
import com.sankuai.android.share.bean.SelectShareData;
import com.sankuai.android.share.bean.ShareExtData;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.BaseShareCallback;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.ShareResultCallback;
import com.sankuai.android.share.util.PermissionUtils;

/**
 * 分享结果分发处理器
 * 负责统一处理分享结果回调并分发到各个渠道的callback
 */
public final class ShareResultDispatcher {

    /**
     * 处理分享成功结果
     *
     * @param shareChannel 分享渠道
     * @param callback     分享结果回调
     */
    public static void handleShareSuccess(ShareChannel shareChannel, ShareCallback callback) {
        final ShareCallback.ShareStatus status = ShareCallback.ShareStatus.COMPLETE;
        CodeLogUtils.log("handleShareSuccess: shareType=" + shareChannel);

        // BaseShareCallback subclasses never get the two-argument share here. Its base
        // implementation is empty, so they see results only through the three-argument form.
        if (callback instanceof BaseShareCallback) {
            // Runs before the three-argument share, so a ShareResultCallback gets
            // shareChannelResult first. Its own three-argument share is an empty stub unless a
            // subclass overrides it.
            notifyShareResult(callback, shareChannel, status, null);
            BaseShareCallback baseShareCallback = (BaseShareCallback) callback;
            baseShareCallback.share(shareChannel, status, null);
        } else if (callback != null) {
            callback.share(shareChannel, status);
        }
    }

    /**
     * 处理分享失败结果
     *
     * @param shareChannel 分享渠道
     * @param callback     分享结果回调
     * @param errorCode    错误码，可为null
     */
    public static void handleShareFailed(ShareChannel shareChannel, ShareCallback callback, ShareErrorCode errorCode) {
        final ShareCallback.ShareStatus status = ShareCallback.ShareStatus.FAILED;
        CodeLogUtils.log("handleShareFailed: shareType=" + shareChannel);

        if (callback instanceof BaseShareCallback) {
            // The error code reaches both the SelectShareData and the three-argument share. Plain
            // ShareCallback implementations never see it.
            notifyShareResult(callback, shareChannel, status, errorCode);
            BaseShareCallback baseShareCallback = (BaseShareCallback) callback;
            baseShareCallback.share(shareChannel, status, errorCode);
        } else if (callback != null) {
            callback.share(shareChannel, status);
        }
    }

    /**
     * 处理分享取消结果
     *
     * @param shareChannel 分享渠道
     * @param callback     分享结果回调
     */
    public static void handleShareCancel(ShareChannel shareChannel, ShareCallback callback) {
        final ShareCallback.ShareStatus status = ShareCallback.ShareStatus.CANCEL;
        CodeLogUtils.log("handleShareCancel: shareType=" + shareChannel);

        if (callback instanceof BaseShareCallback) {
            notifyShareResult(callback, shareChannel, status, null);
            BaseShareCallback baseShareCallback = (BaseShareCallback) callback;
            baseShareCallback.share(shareChannel, status, null);
        } else if (callback != null) {
            callback.share(shareChannel, status);
        }
    }

    /**
     * 通知ShareResultCallback分享结果
     *
     * @param callback     分享结果回调
     * @param shareChannel 分享渠道
     * @param status       分享状态
     * @param errorCode    错误码，可为null
     */
    private static void notifyShareResult(ShareCallback callback, ShareChannel shareChannel,
            ShareCallback.ShareStatus status, ShareErrorCode errorCode) {
        if (callback == null) {
            return;
        }
        // Only a ShareResultCallback gets structured data; other BaseShareCallback subclasses fall
        // through with nothing done.
        if (callback instanceof ShareResultCallback) {
            ShareResultCallback resultCallback = (ShareResultCallback) callback;
            SelectShareData selectShareData = new SelectShareData();
            // shareChannel must be non-null here, because its code is read directly.
            selectShareData.channelId = shareChannel.getChannelCode();
            selectShareData.shareType = shareChannel;
            selectShareData.status = status;
            // When errorCode is null, the field keeps whatever default SelectShareData sets.
            if (errorCode != null) {
                selectShareData.errorCode = errorCode;
            }
            ShareExtData shareExtData = new ShareExtData();
            // The id is read from the static PermissionUtils.shareId at the moment of dispatch.
            shareExtData.shareId = PermissionUtils.shareId;
            selectShareData.shareExtData = shareExtData;
            resultCallback.shareChannelResult(selectShareData);
        }
    }
}
