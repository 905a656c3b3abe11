package com.meituan.passport.oauthlogin.jsbridge;

import android.app.Activity;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.passport.oauthlogin.handler.api.OauthBindHandler;
import com.meituan.passport.oauthlogin.handler.api.OauthServiceHandler;
import com.meituan.passport.oauthlogin.handler.exception.OauthException;
import com.meituan.passport.oauthlogin.model.OAuthResult;
import com.meituan.passport.utils.LoganManager;

/**
 * The web page's "meituan.bindQQ": binds the user's QQ account to the logged-in user through the
 * QQ sign-in, and answers the page with success or the failure's code and message.
 */
public class QQBindJSHandler extends BaseJsHandler {

    /**
     * The bind request's value for an authorisation: the authorisation itself.
     */
    public static OAuthResult createBindParam(OAuthResult result) {
        return result;
    }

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
        LoganManager.w("QQBindJSHandler.exec", "", "");
        new OauthBindHandler().startOauth(activity, new OauthServiceHandler.OauthCallBack() {
            @Override
            public void onSuccess() {
                jsCallback();
            }

            @Override
            public void onFail(OauthException exception) {
                jsCallbackError(exception == null ? -1 : exception.getCode(),
                        exception == null ? "" : String.valueOf(exception.getMessage()));
            }
        }, "tencent", "");
    }
}
