package com.meituan.passport.oauthlogin;

import android.content.Intent;
import android.text.TextUtils;

import com.meituan.android.singleton.NamedThreadFactory;
import com.meituan.passport.oauthlogin.model.OAuthResult;
import com.meituan.passport.utils.ServiceLoaderUtils;
import com.sankuai.meituan.oauth.JarvisInternals;

/**
 * Starts a third-party sign-in (WeChat "weixin", QQ "tencent") and reads its answer. The sign-in
 * page belongs to the OAuth module when one is installed; otherwise the intent names the OAuth
 * login action in this app, which nothing here answers, and the callers report that no sign-in
 * service exists. The page answers with the authorisation in the "oauth_result" extra, or with a
 * message ("error_msg") and an optional code ("extra_code") on failure.
 */
public class OAuthLoginProcessor {
    public static final String ACTION_OAUTH_LOGIN = "com.meituan.android.intent.action.oauth.login";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_RESULT = "oauth_result";
    public static final String EXTRA_ERROR_MESSAGE = "error_msg";
    public static final String EXTRA_ERROR_CODE = "extra_code";

    private static final OAuthLoginProcessor INSTANCE = new OAuthLoginProcessor();

    public static OAuthLoginProcessor getInstance() {
        return INSTANCE;
    }

    public Intent createOAuthLoginIntent(String platform) {
        Intent intent = ServiceLoaderUtils.createOAuthLoginIntent(platform);
        if (intent == null) {
            intent = new Intent(ACTION_OAUTH_LOGIN);
            intent.setPackage(NamedThreadFactory.getContext().getPackageName());
            intent.putExtra(EXTRA_TYPE, platform);
        }
        return intent;
    }

    /**
     * The authorisation the page gave, or null when the answer carries none.
     */
    public OAuthResult processOAuthActivityResult(Intent data) {
        Object result = data == null ? null : data.getSerializableExtra(EXTRA_RESULT);
        if (result instanceof OAuthResult) {
            return (OAuthResult) result;
        }
        if (result instanceof JarvisInternals) {
            JarvisInternals internals = (JarvisInternals) result;
            if (!TextUtils.isEmpty(internals.getCode())) {
                return new OAuthResult(internals.getType(), internals.getCode());
            }
        }
        return null;
    }

    public String processOAuthFailedResult(Intent data) {
        return data == null ? null : data.getStringExtra(EXTRA_ERROR_MESSAGE);
    }

    public int processOAuthFailedExtraCode(Intent data) {
        return data == null ? 0 : data.getIntExtra(EXTRA_ERROR_CODE, 0);
    }
}
