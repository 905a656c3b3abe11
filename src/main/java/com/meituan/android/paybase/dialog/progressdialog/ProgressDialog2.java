/*
 * Builds a loading dialog's content in code: a vertical, centred column holding an image or a
 * spinner above a white message text. The column sits on a translucent black panel in an otherwise
 * transparent window. Subclasses reach the text through getMessageView and convert dp with dp.
 */
package com.meituan.android.paybase.dialog.progressdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meituan.android.paybase.IdRes;
import com.meituan.android.paybase.PaybaseResources;

/**
 * The pay loading dialog: a logo (or a spinner) over a message in {@code progress_text}.
 */
public class ProgressDialog2 extends Dialog {
    private final TextView messageView;

    public ProgressDialog2(Context context) {
        // Icon 0 gives the spinner, with the default loading text.
        this(context, 0, context.getString(PaybaseResources.paybase__progress_dialog_text_1));
    }

    public ProgressDialog2(Context context, int iconRes, String message) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int padding = dp(context, 16);
        root.setPadding(padding, padding, padding, padding);
        // ARGB black at alpha 0xCC, about 80% opaque.
        root.setBackgroundColor(0xCC000000);
        // A nonzero resource is drawn at 38dp square; 0 gets the platform spinner instead.
        if (iconRes != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            root.addView(icon, new LinearLayout.LayoutParams(dp(context, 38), dp(context, 38)));
        } else {
            root.addView(new ProgressBar(context));
        }
        messageView = new TextView(context);
        messageView.setId(IdRes.progress_text);
        messageView.setTextColor(Color.WHITE);
        messageView.setText(message);
        root.addView(messageView);
        setContentView(root);
        if (getWindow() != null) {
            // Clears the default window background so only the root's panel shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    TextView getMessageView() {
        return messageView;
    }

    static int dp(Context context, float value) {
        // Scales by screen density and truncates: at density 1.5, 16dp gives 24 pixels and 38dp
        // gives 57.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
