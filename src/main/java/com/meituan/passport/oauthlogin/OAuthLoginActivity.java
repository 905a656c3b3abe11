package com.meituan.passport.oauthlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.passport.R;
import com.meituan.passport.oauthlogin.model.OAuthResult;
import com.meituan.passport.plugins.OAuthHook;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.utils.LoganManager;
import com.meituan.passport.utils.OauthUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * The third-party sign-in page (action OAuthLoginProcessor.ACTION_OAUTH_LOGIN, extra "type"): it
 * asks the platform's app for an authorisation and answers its caller as OAuthLoginProcessor
 * reads it: the OAuthResult in "oauth_result", or a message ("error_msg") and code ("extra_code").
 * QQ ("tencent") signs in with the QQ app id of the app's OAuthHook; the answer's access token is
 * the authorisation code. WeChat ("weixin") answers a failure.
 */
public class OAuthLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra(OAuthLoginProcessor.EXTRA_TYPE);
        LoganManager.w("OAuthLoginActivity.onCreate", "type: ", String.valueOf(type));
        if (OauthUtil.isWeixinOauthType(type)) {
            // Passport's hooks hand on no WeChat app id, so WeChat cannot be asked: the user is
            // told that WeChat login failed.
            fail(getString(R.string.passport_index_wechat_error), 0);
            return;
        }
        if (!OauthUtil.isQQOauthType(type)) {
            fail(String.valueOf(type) + " sign-in is not available", 0);
            return;
        }
        OAuthHook hook = PassportPlugins.getInstance().getOAuthHook();
        Tencent tencent = Tencent.createInstance(hook == null ? null : hook.getQQAppId(), this);
        if (tencent == null) {
            fail("QQ sign-in is not set up", 0);
            return;
        }
        tencent.login(this, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                String token = response instanceof JSONObject ? ((JSONObject) response).optString("access_token") : null;
                if (TextUtils.isEmpty(token)) {
                    fail("QQ sign-in gave no authorisation", 0);
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra(OAuthLoginProcessor.EXTRA_RESULT, new OAuthResult(type, token)));
                finish();
            }

            @Override
            public void onError(UiError error) {
                fail(error.errorMessage, error.errorCode);
            }

            @Override
            public void onCancel() {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void fail(String message, int code) {
        setResult(RESULT_CANCELED, new Intent().putExtra(OAuthLoginProcessor.EXTRA_ERROR_MESSAGE, message)
                .putExtra(OAuthLoginProcessor.EXTRA_ERROR_CODE, code));
        finish();
    }
}
