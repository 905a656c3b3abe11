/*
 * Gives the permission dialog a way to call refreshPosters on one poster screen, which
 * openPermissionSettings uses in place of opening the app settings page.
 */
package com.sankuai.android.share.common;

/**
 * 实现SettingsCallback，点击时刷新PosterShareFragment
 */
public final class SettingsCallbackImpl implements PermissionDialogFragment.SettingsCallback {
    public final PosterShareFragment host;

    public SettingsCallbackImpl(PosterShareFragment host) {
        this.host = host;
    }

    public void onRefresh() {
        PosterShareFragment.refreshPosters(host);
    }
}
