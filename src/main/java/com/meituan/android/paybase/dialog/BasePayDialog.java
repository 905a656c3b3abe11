package com.meituan.android.paybase.dialog;

import android.content.Context;

/**
 * A pay alert; its builder is {@link BaseDialog.Builder}'s.
 */
public class BasePayDialog extends BaseDialog {

    public BasePayDialog(Context context) {
        super(context);
    }

    public static class Builder extends BaseDialog.Builder {
        public Builder(android.app.Activity activity) {
            super(activity);
        }
    }
}
