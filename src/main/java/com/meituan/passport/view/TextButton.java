/*
 * A text view whose click listener is fixed at construction and passes each tap to a replaceable
 * ClickAction; taps made before an action is set do nothing.
 */
package com.meituan.passport.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.meituan.passport.clickaction.ClickAction;

/**
 * A text that acts as a button: a tap runs its ClickAction.
 */
public class TextButton extends AppCompatTextView {
    private ClickAction clickAction;

    public TextButton(Context context) {
        this(context, null);
    }

    public TextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The field is read at tap time, so setClickAction can swap the action without registering
        // the listener again.
        setOnClickListener(v -> {
            if (clickAction != null) {
                clickAction.onClick(v);
            }
        });
    }

    public void setClickAction(ClickAction clickAction) {
        this.clickAction = clickAction;
    }
}
