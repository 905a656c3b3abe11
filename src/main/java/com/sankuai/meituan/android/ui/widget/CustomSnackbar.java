package com.sankuai.meituan.android.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A short message in the window: a bar with the text (and an optional icon) over the activity's
 * content, or a Toast when there is no activity window. Duration -1 is short, 0 long, -2 until
 * dismissed, other values milliseconds; the bar is centred unless a gravity is set.
 */
public class CustomSnackbar {

    private final Snackbar snackbar;
    private int backgroundColor;
    private boolean hasBackgroundColor;
    private float cornerRadius;

    public CustomSnackbar(Activity activity, CharSequence text, int duration) {
        this(activity == null ? null : activity.findViewById(android.R.id.content), text, duration);
    }

    public CustomSnackbar(View view, CharSequence text, int duration) {
        snackbar = view == null ? null : Snackbar.make(view, text, duration);
    }

    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The bar's view, or null when the message has no window to show in.
     */
    public View getView() {
        return snackbar == null ? null : snackbar.getLayout();
    }

    public TextView getMessageView() {
        return snackbar == null ? null : snackbar.layout.getMessageView();
    }

    public CustomSnackbar setGravity(int gravity) {
        if (snackbar != null) {
            snackbar.setGravity(gravity);
        }
        return this;
    }

    public CustomSnackbar setMargins(int left, int top, int right, int bottom) {
        if (snackbar != null) {
            snackbar.setMargins2(left, top, right, bottom);
        }
        return this;
    }

    /**
     * 1 shows a Toast instead when the app may post notifications; the default 2 always shows the bar.
     */
    public CustomSnackbar setShowType(int showType) {
        if (snackbar != null) {
            snackbar.setShowType(showType);
        }
        return this;
    }

    public CustomSnackbar setTextColor(int color) {
        TextView messageView = getMessageView();
        if (messageView != null) {
            messageView.setTextColor(color);
        }
        return this;
    }

    public CustomSnackbar setBackgroundColor(int color) {
        backgroundColor = color;
        hasBackgroundColor = true;
        applyBackground();
        return this;
    }

    public CustomSnackbar setCornerRadius(float radius) {
        cornerRadius = radius;
        applyBackground();
        return this;
    }

    /**
     * Puts an icon before the text.
     */
    public CustomSnackbar addIconView(View icon) {
        View view = getView();
        if (icon != null && view instanceof LinearLayout) {
            ((LinearLayout) view).addView(icon, 0);
        }
        return this;
    }

    public void show() {
        if (snackbar != null) {
            snackbar.showWithFallback();
        }
    }

    public void dismiss() {
        if (snackbar != null) {
            Snackbar.handler.obtainMessage(1, snackbar).sendToTarget();
        }
    }

    public boolean isShown() {
        return snackbar != null && snackbar.isShown();
    }

    private void applyBackground() {
        View view = getView();
        if (view == null) {
            return;
        }
        int color = backgroundColor;
        if (!hasBackgroundColor) {
            Drawable current = view.getBackground();
            color = current instanceof android.graphics.drawable.ColorDrawable
                    ? ((android.graphics.drawable.ColorDrawable) current).getColor() : 0xE6333333;
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(cornerRadius);
        view.setBackground(background);
    }
}
