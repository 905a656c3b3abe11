/*
 * Helpers for third-party login: launching an external login screen from a fragment, broadcasting
 * the result of phone binding, and matching the "tencent" and "weixin" type strings.
 */
package com.meituan.passport.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.singleton.NamedThreadFactory;
import com.meituan.passport.R;

/**
 * Util for Oauth
 */
public class OauthUtil {

    public static void gotoWXOrQQLogin(Fragment fragment, String oauthTypeName, String oauthTypeDescribe) {
        // A missing fragment, name or description exits with nothing shown or reported.
        if (fragment == null || TextUtils.isEmpty(oauthTypeName) || TextUtils.isEmpty(oauthTypeDescribe)) {
            return;
        }
        Intent intent = ServiceLoaderUtils.createOAuthLoginIntent(oauthTypeName);
        FragmentActivity activity = fragment.getActivity();
        // Checked after building the intent, so a finishing activity also skips the funnel report.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (intent == null) {
            // When no intent exists for this type, a snackbar shows the description formatted into
            // the error string instead of launching anything.
            PassportSnackbarBuilder.makeSnackBar(activity, activity.getResources().getString(R.string.passport_index_wechat_error, oauthTypeDescribe)).show();
        } else {
            // mmp传过来的参数传递给登录界面
            if (activity.getIntent() != null && !TextUtils.isEmpty(activity.getIntent().getStringExtra("mmpMultiTaskLogin"))) {
                intent.putExtra("mmpMultiTaskLogin", activity.getIntent().getStringExtra("mmpMultiTaskLogin"));
            }
            // Starting through the fragment with request code 1 sends the result to the fragment's
            // onActivityResult.
            fragment.startActivityForResult(intent, 1);
        }
        // Reported whether the login screen opened or the snackbar showed; the label is the
        // description plus the 登录 suffix.
        LoginFunnelManager.getInstance().loginButtonReport(activity, true, oauthTypeDescribe+"登录");
    }

    /**
     * 广播绑定手机号的结果
     *
     */
    public static void setOauthResult(boolean success) {
        Intent msgIntent = new Intent();
        msgIntent.setAction("com.meituan.passport.action.oauth.msg.callback");
        // Result codes -1 and 0 match Activity.RESULT_OK and RESULT_CANCELED, so receivers can
        // treat the broadcast like an activity result.
        msgIntent.putExtra("key_result_request_code", 11);

        if (success) {
            msgIntent.putExtra("key_result_code", -1);
            LoganManager.w("OauthUtil.setOauthResult", "bind phone ok", "");
        } else {
            msgIntent.putExtra("key_result_code", 0);
            LoganManager.w("OauthUtil.setOauthResult", "bind phone cancel", "");
        }

        // The log line is written even when no Context is available and nothing is sent.
        Context context = NamedThreadFactory.getContext();
        if (context != null) context.sendBroadcast(msgIntent);
    }

    public static boolean isQQOauthType(String type) {
        // Comparing from the literal returns false for a null type.
        return "tencent".equals(type);
    }

    public static boolean isWeixinOauthType(String type) {
        return "weixin".equals(type);
    }
}
