package com.meituan.passport.interfaces;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * The third-party login module (WeChat, QQ), as passport finds it through the service loader.
 */
public interface OAuthProvider {
    boolean showThirdLogin();

    Intent createOAuthLoginIntent(String oAuthLoginType);

    void onActivityResult(Fragment target, String operatorType, int requestCode, int resultCode, Intent data);
}
