/*
 * Stacks a dialog's contents vertically, creating plain TextViews for messages and buttons and
 * adding them to this LinearLayout. Messages are inserted at index 0, so each new message goes
 * above everything added before it, while buttons are appended at the bottom. Both add methods
 * return this so calls can be chained. The string-resource overloads resolve the text and delegate
 * to the String versions.
 */
package com.meituan.passport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RestrictTo;
import androidx.annotation.StringRes;

import com.meituan.passport.R;
import com.meituan.passport.utils.Utils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class VerticalButtonDialog extends LinearLayout {
    /**
     * The button text color, read once in init. Messages use a fixed color resource instead.
     */
    private int textColor;

    public VerticalButtonDialog(Context context) {
        super(context);
        init();
    }

    public VerticalButtonDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        textColor = Utils.getCommonTextColor(getContext());
    }

    public VerticalButtonDialog addMessage(@StringRes int stringId) {
        return addMessage(getContext().getResources().getString(stringId));
    }

    public VerticalButtonDialog addMessage(String s) {
        TextView messageView = new TextView(getContext());
        messageView.setText(s);
        messageView.setTextColor(getResources().getColor(R.color.passport_black2));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setPadding(
                getResources().getDimensionPixelOffset(R.dimen.passport_dialog_left_right_padding),
                getResources().getDimensionPixelOffset(R.dimen.passport_dialog_message_top_padding),
                getResources().getDimensionPixelOffset(R.dimen.passport_dialog_left_right_padding),
                getResources().getDimensionPixelOffset(R.dimen.passport_dialog_message_bottom_padding));
        messageView.setLayoutParams(
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Inserting at index 0 puts this message before every existing child. Calling addMessage
        // twice shows the second message above the first.
        addView(messageView, 0);
        return this;
    }

    public VerticalButtonDialog addButton(@StringRes int stringId, OnClickListener listener) {
        return addButton(getContext().getResources().getString(stringId), listener);
    }

    public VerticalButtonDialog addButton(String s, OnClickListener listener) {
        TextView view = new TextView(getContext());
        view.setText(s);
        view.setTextColor(textColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setGravity(Gravity.RIGHT);
        view.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.passport_dialog_button_right_padding), 0);
        // Each button fills the full width at a fixed height taken from a dimension resource.
        // Right gravity plus the right padding align its label toward the right edge.
        view.setLayoutParams(
                new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.passport_dialog_button_height)));
        view.setOnClickListener(listener);

        addView(view);
        return this;
    }
}
