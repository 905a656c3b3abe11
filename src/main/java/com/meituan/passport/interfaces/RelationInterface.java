package com.meituan.passport.interfaces;

import androidx.fragment.app.FragmentActivity;

/**
 * The account-relation module (minor mode): told when the app comes to the foreground or goes to
 * the background, and asked to show its dialog.
 */
public interface RelationInterface {
    void onForeground();

    void onBackground();

    void showOpenMinorDialog(FragmentActivity activity, long timeOut, boolean isWarn, String phone);
}
