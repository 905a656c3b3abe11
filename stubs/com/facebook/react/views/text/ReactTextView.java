/* Stand-in for React Native's text view (not served), with the fork's word-wrapping hooks. */
package com.facebook.react.views.text;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class ReactTextView extends AppCompatTextView {
    private TextUtils.TruncateAt mEllipsizeLocation = TextUtils.TruncateAt.END;
    private int mNumberOfLines = Integer.MAX_VALUE;

    public ReactTextView(Context context) {
        super(context);
    }

    public void setText(ReactTextUpdate update) {
        setPadding((int) Math.floor(update.getPaddingLeft()), (int) Math.floor(update.getPaddingTop()),
                (int) Math.floor(update.getPaddingRight()), (int) Math.floor(update.getPaddingBottom()));
        CharSequence text = update.getText();
        if (isSupportWordWrapping()) {
            text = handleSupportWordWrapping(text);
        }
        setText(text);
        int align = update.getTextAlign();
        // NO_GRAVITY leaves the current horizontal gravity, where React Native resets it to the
        // view's default.
        if (align != Gravity.NO_GRAVITY) {
            setGravity((getGravity() & ~Gravity.HORIZONTAL_GRAVITY_MASK) | align);
        }
    }

    /** The fork's hook: an ellipsis that keeps whole words; the default keeps the text. */
    public CharSequence handleSupportWordWrapping(CharSequence text) {
        return text;
    }

    public boolean isSupportWordWrapping() {
        return false;
    }

    public void setNumberOfLines(int numberOfLines) {
        mNumberOfLines = numberOfLines == 0 ? Integer.MAX_VALUE : numberOfLines;
        setSingleLine(mNumberOfLines == 1);
        setMaxLines(mNumberOfLines);
    }

    public void setEllipsizeLocation(TextUtils.TruncateAt ellipsizeLocation) {
        mEllipsizeLocation = ellipsizeLocation;
    }

    public void updateView() {
        setEllipsize(mNumberOfLines == Integer.MAX_VALUE ? null : mEllipsizeLocation);
    }
}
