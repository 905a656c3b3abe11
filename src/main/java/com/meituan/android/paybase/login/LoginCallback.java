package com.meituan.android.paybase.login;

/**
 * Told when the user signs in or out. Implementers override one of the two names.
 */
public interface LoginCallback {
    default void onLoginStateChanged(boolean isLogin) {
        onLoginResult(isLogin);
    }

    default void onLoginResult(boolean success) {
    }
}
