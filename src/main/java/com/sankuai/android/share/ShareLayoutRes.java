package com.sankuai.android.share;

/**
 * Layouts the share panels and dialogs inflate, as aapt gives them in R.
 */
public final class ShareLayoutRes {
    public static final int share_poster_rv_layout = R.layout.share_poster_rv_layout;
    public static final int share_permission_dialog = R.layout.share_permission_dialog;
    public static final int share_common_loading = R.layout.share_common_loading;

    private ShareLayoutRes() {
    }
}
