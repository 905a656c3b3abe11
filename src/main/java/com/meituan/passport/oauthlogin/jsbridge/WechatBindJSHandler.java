package com.meituan.passport.oauthlogin.jsbridge;

import android.app.Activity;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.passport.oauthlogin.handler.api.OauthServiceHandler;
import com.meituan.passport.oauthlogin.handler.exception.OauthException;
import com.meituan.passport.utils.LoganManager;

/**
 * The web page's "meituan.bindWechat": binds the user's WeChat account to the logged-in user
 * through the WeChat sign-in, and answers the page with success or the failure's code and message.
 */
public class WechatBindJSHandler extends BaseJsHandler {

    @Override
    public void exec() {
        if (jsHost() == null) {
            return;
        }
        Activity activity = jsHost().getActivity();
        if (activity == null) {
            jsCallbackError(-1, "no activity");
            return;
        }
        LoganManager.w(getClass().getSimpleName() + ".exec", "", "");
        OauthServiceHandler.getInstance().startOauthService(serviceType(),
                OauthServiceHandler.OauthServiceProvider.WEIXIN, activity, new OauthServiceHandler.OauthCallBack() {
                    @Override
                    public void onSuccess() {
                        jsCallback();
                    }

                    @Override
                    public void onFail(OauthException exception) {
                        jsCallbackError(exception == null ? -1 : exception.getCode(),
                                exception == null ? "" : String.valueOf(exception.getMessage()));
                    }
                });
    }

    /** Binding; the login handler, which shares this flow, logs in instead. */
    protected int serviceType() {
        return OauthServiceHandler.OauthServiceType.BIND;
    }
}
