/*
 * Only a holder for a builder that keeps every behaviour of PayDialog.Builder unchanged.
 */
package com.meituan.android.paybase.common.dialog;

import android.app.Activity;

/**
 * Builds the standard pay alert ({@link com.meituan.android.paybase.dialog.PayDialog}).
 */
public final class DefaultDialog {

    private DefaultDialog() {
    }

    public static class Builder extends com.meituan.android.paybase.dialog.PayDialog.Builder {
        public Builder(Activity activity) {
            super(activity);
        }
    }
}
