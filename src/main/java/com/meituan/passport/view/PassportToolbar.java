/*
 * Extends the support Toolbar with a tintable back icon and a right-end text menu that is added on
 * first use. A colour set before the icon or menu exists is kept in a nullable Integer field and
 * applied when that view appears, so it does not matter whether the colour setter or the icon/menu
 * setter is called first.
 */
package com.meituan.passport.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

/**
 * The passport pages' toolbar: a back image with its own click action and an optional text menu
 * at the right end.
 */
public class PassportToolbar extends Toolbar {
    private TextView menuView;
    /**
     * Null means no tint was asked for, and the icon keeps its own colours.
     */
    private Integer backImageColor;
    private Integer menuTextColor;

    public PassportToolbar(Context context) {
        this(context, null);
    }

    public PassportToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackImage(@DrawableRes int drawableRes, View.OnClickListener listener) {
        setNavigationIcon(drawableRes);
        setNavigationOnClickListener(listener);
        // Re-applies any colour set earlier, because the new navigation icon arrives untinted.
        applyBackImageColor();
    }

    public void setBackImageColor(int color) {
        backImageColor = color;
        applyBackImageColor();
    }

    private void applyBackImageColor() {
        Drawable icon = getNavigationIcon();
        if (icon != null && backImageColor != null) {
            // mutate() gives this icon its own drawable state, so the SRC_IN tint does not change
            // other users of the same drawable resource.
            icon.mutate().setColorFilter(backImageColor, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Shows the text at the right end; a tap runs the listener. Calling it again replaces both.
     */
    public void setMenu(@StringRes int textRes, View.OnClickListener listener) {
        // The view is created on the first call only; later calls reuse it instead of adding
        // another child.
        if (menuView == null) {
            menuView = new TextView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            // Converts 12 dp of side padding to pixels; at density 3.0 this gives 36 px.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            menuView.setPadding(padding, 0, padding, 0);
            addView(menuView, params);
        }
        menuView.setText(textRes);
        menuView.setOnClickListener(listener);
        menuView.setVisibility(VISIBLE);
        // Applies a colour given earlier through setMenuTextColor; without one, the TextView keeps
        // its default colour.
        if (menuTextColor != null) {
            menuView.setTextColor(menuTextColor);
        }
    }

    public void setMenuTextColor(int color) {
        menuTextColor = color;
        if (menuView != null) {
            menuView.setTextColor(color);
        }
    }
}
