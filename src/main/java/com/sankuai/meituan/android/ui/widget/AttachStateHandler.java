package com.sankuai.meituan.android.ui.widget;

/**
 * Ends a snackbar whose view left the window while it was showing, so the next one can show.
 */
final class AttachStateHandler implements SnackbarLayout.AttachStateListener {

    private final Snackbar snackbar;

    AttachStateHandler(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    void onViewDetached() {
        if (snackbar.isShown()) {
            Snackbar.handler.post(new Runnable() {
                @Override
                public void run() {
                    Snackbar.dismiss2(snackbar);
                }
            });
        }
    }
}
