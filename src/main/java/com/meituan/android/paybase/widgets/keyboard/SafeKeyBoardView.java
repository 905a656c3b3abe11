/*
 * Builds twelve buttons in a three-column grid from KEYS. The rows are 1 to 3, 4 to 6, 7 to 9, and
 * a bottom row of a blank disabled key, 0 and delete. A click on the delete key goes to the
 * listener's onDelete, and a click on any other key goes to onInput with that key's label. Clicks
 * made before setListener do nothing.
 */
package com.meituan.android.paybase.widgets.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

/**
 * The pay password keypad: digits 1 to 9, 0 and a delete key. It never shows a system keyboard.
 */
public class SafeKeyBoardView extends GridLayout {
    private static final String DELETE = "⌫";
    /**
     * The order sets the layout: with three columns, the empty string lands at the bottom left,
     * where it is disabled.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};
    private OnKeyboardListener listener;

    public interface OnKeyboardListener {
        void onInput(String digit);

        void onDelete();
    }

    public SafeKeyBoardView(Context context) {
        this(context, null);
    }

    public SafeKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        for (final String key : KEYS) {
            Button button = new Button(context);
            button.setText(key);
            button.setEnabled(!key.isEmpty());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setListener may be called after the
                    // view is built.
                    if (listener == null) {
                        return;
                    }
                    if (DELETE.equals(key)) {
                        listener.onDelete();
                    } else {
                        listener.onInput(key);
                    }
                }
            });
            addView(button);
        }
    }

    public void setListener(OnKeyboardListener listener) {
        this.listener = listener;
    }
}
