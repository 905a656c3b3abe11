package com.sankuai.meituan.android.ui.widget;

/**
 * Starts a snackbar's display time once its view has been laid out for the first time.
 */
final class LayoutChangeHandler implements SnackbarLayout.LayoutChangeListener {

    private final Snackbar snackbar;

    LayoutChangeHandler(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    void onLayoutChanged() {
        snackbar.layout.setOnLayoutChangeListener(null);
        Snackbar.showNow(snackbar);
    }
}
