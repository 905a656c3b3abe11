/*
 * Launches a WeChat mini program through the WeChat open SDK, and later reports the user's return
 * to the calling page as an event. openWxMiniProgram checks the manifest's WeChat key and the
 * request, sends a launch request, and on success registers a broadcast receiver. That receiver
 * holds the caller's dispatcher and callId, and turns the first matching broadcast into an
 * onOpenWxMiniProgramResp event. The single miniProgramListener field is shared by the launch
 * path, the receiver itself and onDestroy, and each of them unregisters and clears it.
 */
package com.meituan.msi.api.router;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.dispather.IMsiDispatcher;
import com.meituan.msi.lifecycle.IContainerLifeCycle;
import com.meituan.msi.util.ManifestUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class OpenWxMiniProgram implements IContainerLifeCycle, IMsiApi {

    /**
     * Broadcast action the receiver listens for; EXTRA_RESULT and EXTRA_MESSAGE name the extras it
     * reads from that broadcast.
     */
    public static final String WEIXIN_SHARE_ACTION = "weixinshare";
    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_MESSAGE = "extra_message";

    /**
     * Each failure path of openWxMiniProgram reports one of these codes through
     * MSIError.getGeneralError, alongside status 500.
     */
    private static final int ERRNO_TYPE_INVALID = 20001;
    private static final int ERRNO_TYPE_WX_APP_ID_NULL = 20002;
    private static final int ERRNO_PARAM_NULL = 20003;
    private static final int ERRNO_NO_MINI_PROGRAM_ID = 20004;
    private static final int ERRNO_JUMP_WX_FAIL = 20005;

    /**
     * Empty body: declares the callback event whose payload, OnOpenWxMiniProgramResponse,
     * MiniProgramListener dispatches under this same name.
     */
    @MsiApiMethod(name = "onOpenWxMiniProgramResp", response = OnOpenWxMiniProgramResponse.class, isCallback = true)
    public void onOpenWxMiniProgramResp(MsiContext context) {

    }

    @MsiApiMethod(name = "openWxMiniProgram", request = OpenWxMiniProgramParam.class)
    public void openWxMiniProgram(OpenWxMiniProgramParam params, MsiContext context) {
        // 获取 appId
        String appId = ManifestUtil.getWeiXinKey(ApiPortalGlobalEnv.getContext());
        // The key is checked before params, so a missing key is reported even when params is also
        // null.
        if (TextUtils.isEmpty(appId)) {
            context.onError(500, "wxAppId is empty", MSIError.getGeneralError(ERRNO_TYPE_WX_APP_ID_NULL));
            return;
        }
        if (params == null) {
            context.onError(500, "params is null", MSIError.getGeneralError(ERRNO_PARAM_NULL));
            return;
        }
        // 通过WXAPIFactory工厂，生成WXAPI
        IWXAPI api = WXAPIFactory.createWXAPI(ApiPortalGlobalEnv.getContext(), appId);
        // This check comes after the WXAPI is created, so an API object is built even for requests
        // that then fail here.
        if (TextUtils.isEmpty(params.miniProgramId)) {
            context.onError(500, "no mini program id", MSIError.getGeneralError(ERRNO_NO_MINI_PROGRAM_ID));
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        //跳转小程序的 原始 ID
        req.userName = params.miniProgramId;
        int type = params.type;
        //0-正式版，1-测试版，2-体验版
        if (type > 2 || type < 0) {
            // Reached for any type outside 0..2, for example 3 or -1, and nothing is sent.
            context.onError(500, "type setting is out of range ", MSIError.getGeneralError(ERRNO_TYPE_INVALID));
            return;
        }
        req.miniprogramType = type;
        req.path = params.path;
        // sendReq returning false and sendReq throwing both end in the same ERRNO_JUMP_WX_FAIL
        // error.
        boolean sendResult;
        try {
            // 是否成功拉起取决于是否安装微信，若未安装微信会返回false
            sendResult = api.sendReq(req);
        } catch (Exception e) {
            context.onError(500, "微信跳转失败", MSIError.getGeneralError(ERRNO_JUMP_WX_FAIL));
            return;
        }
        // The receiver is registered only after a successful send, so failed launches leave no
        // listener. Success is reported at once, before the user comes back from WeChat.
        if (sendResult) {
            // 注册广播，侦听从微信返回到APP后的广播
            registerReceiver(context);
            context.onSuccess(null);
        } else {
            context.onError(500, "微信跳转失败", MSIError.getGeneralError(ERRNO_JUMP_WX_FAIL));
        }

    }

    /**
     * At most one receiver is held at a time; null means none is registered.
     */
    private MiniProgramListener miniProgramListener;

    /**
     * Returns null when the inner arguments are missing or lack a callId, and the event is then
     * dispatched with a null callId.
     */
    private String getCallId(MsiContext context) {
        JsonObject jsonObject = context.getInnerArgs();
        if (jsonObject != null && jsonObject.has("callId")) {
            return jsonObject.get("callId").getAsString();
        }
        return null;
    }

    private void registerReceiver(MsiContext context) {
        if (ApiPortalGlobalEnv.getContext() == null) {
            return;
        }
        // Dropping any earlier receiver clears the field, so the check below normally builds a new
        // listener bound to this call's dispatcher and callId instead of reusing the previous
        // call's.
        unregisterReceiver();
        if (miniProgramListener == null) {
            miniProgramListener = new MiniProgramListener(context);
        }
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WEIXIN_SHARE_ACTION);
        // On Android 13 and later the receiver is registered as not exported, so broadcasts from
        // other apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ApiPortalGlobalEnv.getContext().registerReceiver(miniProgramListener, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ApiPortalGlobalEnv.getContext().registerReceiver(miniProgramListener, intentFilter);
        }
    }

    /**
     * Any exception from unregistering is swallowed, and in that case the field keeps its
     * listener.
     */
    private void unregisterReceiver() {
        try {
            if (ApiPortalGlobalEnv.getContext() == null || miniProgramListener == null) {
                return;
            }
            final Context globalContext = ApiPortalGlobalEnv.getContext();
            if (globalContext == null) {
                return;
            }
            globalContext.unregisterReceiver(miniProgramListener);
            miniProgramListener = null;
        } catch (Exception unused) {

        }
    }

    /**
     * Inner, non-static class, so it can call the outer getCallId and unregisterReceiver and clear
     * the shared field.
     */
    public class MiniProgramListener extends BroadcastReceiver {

        private IMsiDispatcher iMsiDispatcher;

        private String callId;

        public MiniProgramListener(MsiContext context) {
            iMsiDispatcher = context.getEventDispatcher();
            callId = getCallId(context);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!WEIXIN_SHARE_ACTION.equals(intent.getAction())) {
                return;
            }

            // Unregistering before handling makes the receiver one-shot: only the first matching
            // broadcast after a launch produces an event.
            unregisterReceiver();

            if (intent.hasExtra(EXTRA_RESULT) && iMsiDispatcher != null) {
                OnOpenWxMiniProgramResponse response = new OnOpenWxMiniProgramResponse();
                // The extra is known to exist, so the -3 default applies only when it is stored as
                // a non-int type.
                response.code = intent.getIntExtra(EXTRA_RESULT, -3);
                HashMap<String, String> params = new HashMap<>();
                params.put("callId", callId);
                response.extMsg = intent.hasExtra(EXTRA_MESSAGE) ? intent.getStringExtra(EXTRA_MESSAGE) : "";
                BroadcastEvent broadcastEvent = new BroadcastEvent("onOpenWxMiniProgramResp", response);
                // The callId travels as inner data, so the event can be tied to the
                // openWxMiniProgram call that registered this receiver.
                broadcastEvent.setInnerData(params);
                iMsiDispatcher.dispatchEvent(broadcastEvent);
            }
        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        // Releases the receiver when the container is destroyed before WeChat sends its broadcast.
        if (miniProgramListener != null) {
            ApiPortalGlobalEnv.getContext().unregisterReceiver(miniProgramListener);
            miniProgramListener = null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
