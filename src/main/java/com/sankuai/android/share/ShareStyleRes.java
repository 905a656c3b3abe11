package com.sankuai.android.share;

/**
 * Styles of the share dialogs, as aapt gives them in R.
 */
public final class ShareStyleRes {
    public static final int ShareLoadingDialogFragment = R.style.ShareLoadingDialogFragment;

    private ShareStyleRes() {
    }
}
