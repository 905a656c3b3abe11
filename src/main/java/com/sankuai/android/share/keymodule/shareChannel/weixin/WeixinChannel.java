/*
 * Builds a WeChat SDK message from the share bean and sends it, remembering the sending instance
 * so that WeChat's later answer can be matched to it. share stores the context, channel, bean and
 * callback on the instance, then sends a local image, a mini-program card or a web page. A card or
 * page send also starts a link check on its own thread. send fills the static pending slot before
 * sendReq, and onResp takes and clears that slot before reporting success, cancel or failure
 * through the stored callback. Only one request is tracked at a time, so a newer send replaces the
 * older one in the slot.
 */
package com.sankuai.android.share.keymodule.shareChannel.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.heytap.mcssdk.f.BaseShareChannel;
import com.sankuai.android.share.R;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.util.ShareEventTracker;
import com.sankuai.android.share.util.WechatLinkChecker;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares to WeChat friends, moments or as a mini-program card through the WeChat SDK. WeChat's
 * answer comes back through onResp; without WeChat the share fails with AppNotInstalled.
 */
public class WeixinChannel extends BaseShareChannel {
    /**
     * The single slot linking WeChat's answer to the instance that sent the last request.
     */
    private static WeixinChannel pending;

    private Context context;
    private ShareChannel channel;
    private ShareBaseBean bean;
    private ShareCallback callback;

    @Override
    public void share(Context context, ShareChannel shareChannel, ShareBaseBean shareBaseBean, ShareCallback shareCallback) {
        // These fields are set first because fail, send and onResp read them, including on the
        // not-installed path.
        this.context = context;
        this.channel = shareChannel;
        this.bean = shareBaseBean;
        this.callback = shareCallback;
        IWXAPI api = createApi(context);
        if (!api.isWXAppInstalled()) {
            fail(ShareErrorCode.AppNotInstalled);
            return;
        }
        // The local file is decoded on the calling thread, and a file that fails to decode ends in
        // shareBitmap's Data failure.
        if (shareBaseBean.isImageShare() && shareBaseBean.isLocalImage() && !TextUtils.isEmpty(shareBaseBean.getImagePath())) {
            shareBitmap(this, BitmapFactory.decodeFile(shareBaseBean.getImagePath()));
            return;
        }
        WXMediaMessage.IMediaObject mediaObject;
        // A card is sent for the mini-program channel, or for a friend share when the bean names a
        // mini program. Moments always get a web page.
        if (shareChannel == ShareChannel.WEIXIN_MINI_PROGRAM || (shareChannel == ShareChannel.WEIXIN_FRIEDN && !TextUtils.isEmpty(shareBaseBean.getMiniProgramId()))) {
            WXMiniProgramObject miniProgram = new WXMiniProgramObject();
            miniProgram.webpageUrl = shareBaseBean.getUrl();
            miniProgram.userName = shareBaseBean.getMiniProgramId();
            miniProgram.path = shareBaseBean.getMiniProgramPath();
            miniProgram.miniprogramType = shareBaseBean.getShareMiniProgramType();
            miniProgram.withShareTicket = shareBaseBean.isWithShareTicket();
            mediaObject = miniProgram;
        } else {
            mediaObject = new WXWebpageObject(shareBaseBean.getUrl());
        }
        WXMediaMessage message = new WXMediaMessage(mediaObject);
        // Moments use their own title when the bean has one; every other case uses the plain
        // title.
        message.title = shareChannel == ShareChannel.WEIXIN_CIRCLE && !TextUtils.isEmpty(shareBaseBean.getWxTimeLineTitle())
                ? shareBaseBean.getWxTimeLineTitle() : shareBaseBean.getTitle();
        message.description = shareBaseBean.getContent();
        send(api, message, "webpage");
        // The link check runs on a separate thread after the send, and the result reported here
        // does not wait for it.
        new Thread(new WechatLinkChecker(mediaObject, context.getApplicationContext(), shareBaseBean), "share-link-check").start();
    }

    /** Shares a loaded image; a null bitmap fails the share. */
    public static void shareBitmap(WeixinChannel owner, Bitmap bitmap) {
        if (bitmap == null) {
            owner.fail(ShareErrorCode.Data);
            return;
        }
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
        // The owner must already have gone through share, since its stored context and channel
        // give the API instance and the scene.
        owner.send(owner.createApi(owner.context), message, "img");
    }

    /** WeChat's answer to the last request (from the app's WeChat entry activity). */
    public static void onResp(BaseResp resp) {
        // The slot is cleared before dispatching, so a repeated answer, or one that arrives with
        // no request pending, is ignored.
        WeixinChannel owner = pending;
        pending = null;
        if (owner == null || resp == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            ShareResultDispatcher.handleShareSuccess(owner.channel, owner.callback);
            ShareEventTracker.trackSuccess(owner.context, owner.channel, owner.bean);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            ShareResultDispatcher.handleShareCancel(owner.channel, owner.callback);
        } else {
            // Any error code other than OK or user cancel fails with a null error code.
            owner.fail(null);
        }
    }

    IWXAPI createApi(Context context) {
        return WXAPIFactory.createWXAPI(context, context.getString(R.string.share_weixin_app_id), true);
    }

    private void send(IWXAPI api, WXMediaMessage message, String type) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is the type plus the current time in milliseconds, for example "img"
        // followed by the millis.
        req.transaction = type + System.currentTimeMillis();
        req.message = message;
        // Moments go to the timeline scene, and every other channel goes to a chat session.
        req.scene = channel == ShareChannel.WEIXIN_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // pending is set before sendReq so an answer can find this instance. It is cleared again
        // when the request could not be handed to WeChat.
        pending = this;
        if (!api.sendReq(req)) {
            pending = null;
            fail(ShareErrorCode.Data);
        }
    }

    private void fail(ShareErrorCode errorCode) {
        ShareResultDispatcher.handleShareFailed(channel, callback, errorCode);
        ShareEventTracker.trackFailure(context, channel, bean, errorCode);
    }
}
