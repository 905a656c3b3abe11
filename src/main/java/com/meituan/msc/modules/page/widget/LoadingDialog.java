/*
 * Cancelable transparent loading dialog whose layout is inflated in onCreate, which assigns the
 * message and container views that showWithMessage then uses. showWithMessage shows the dialog
 * first, so onCreate has run, then adds a white spinner once and either sets or hides the message.
 * show, dismiss and isShowing log exceptions instead of throwing them.
 */
package com.meituan.msc.modules.page.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.msc.common.utils.DisplayUtils;
import com.meituan.msc.lib.MscResourceIds;
import com.meituan.msc.lib.MscStyles;
import com.meituan.msc.lib.ResourceIds;
import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * Loading dialog with an optional message.
 */

public final class LoadingDialog extends Dialog {
    private TextView messageView;
    private ViewGroup container;

    public LoadingDialog(Context context) {
        super(context, MscStyles.MSCTransparentDialog);
        setCancelable(true);
        // Back can cancel the dialog, but a touch outside it cannot.
        setCanceledOnTouchOutside(false);
    }

    public void showWithMessage(String message) {
        // This has to come first: container and messageView are only assigned in onCreate, which
        // the first show triggers; if show fails they stay null, and the checks below skip them.
        show();
        // Checking the type of the child at index 0 keeps repeated calls from stacking more
        // spinners.
        if (container != null && !(container.getChildAt(0) instanceof FlowerLoadingView)) {
            // The first call inserts a white spinner at index 0, in front of the existing
            // children.
            FlowerLoadingView loadingView = new FlowerLoadingView(getContext(), true);
            container.addView(loadingView, 0, new ViewGroup.LayoutParams(DisplayUtils.dp2px(30.0F), DisplayUtils.dp2px(30.0F)));
        }
        if (this.messageView != null) {
            // A null or empty message hides the text view; the size is set to 12 sp in either
            // case.
            if (TextUtils.isEmpty(message)) {
                messageView.setText("");
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            }
            messageView.setTextSize(12F);
        } else {
            MSCLogger.error("LoadingDialog", "mTextView is null");
        }
    }


    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            MSCLogger.error("LoadingDialog", e.getMessage());
        }
    }

    @Override
    public boolean isShowing() {
        try {
            return super.isShowing();
        } catch (Exception e) {
            MSCLogger.error("LoadingDialog", e.getMessage());
            // A failure is reported as not showing.
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(MscResourceIds.msc_loading_dialog);
        this.messageView = findViewById(ResourceIds.loading_message);
        this.container = findViewById(ResourceIds.loading_container_dialog);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            MSCLogger.error("LoadingDialog", e.getMessage());
        }
    }
}
