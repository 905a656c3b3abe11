/*
 * A PayDialog whose subclass supplies the layout and a type. On creation it puts the stored text
 * into the first TextView found in the window's views.
 */
package com.meituan.android.paybase.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.android.paybase.dialog.PayDialog;

import java.util.HashMap;

/**
 * A pay dialog with a fixed layout: the first TextView of the layout shows the text.
 */
public abstract class BaseDialog extends PayDialog {
    private String text;
    private HashMap extras;

    protected BaseDialog(Context context) {
        super(context);
    }

    protected abstract int getLayoutRes();

    protected abstract int getDialogType();

    public void setText(String text) {
        this.text = text;
    }

    public void setExtras(HashMap extras) {
        this.extras = extras;
    }

    public HashMap getExtras() {
        return extras;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before findText, because the views to search exist only after the layout is
        // set.
        setContentView(getLayoutRes());
        // Text is applied only here, so setText must be called before the dialog is created; a
        // later call does not change what is shown.
        TextView textView = findText(getWindow().getDecorView());
        if (textView != null && text != null) {
            textView.setText(text);
        }
    }

    /**
     * A depth-first search that checks a view before its children, in child order. Because Button
     * extends TextView, a button placed ahead of the label would receive the text instead.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Subclasses decide how text and extras reach the dialog they create.
     */
    public abstract static class Builder {
        protected final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public abstract Builder setText(String text);

        public abstract Builder setExtras(HashMap map);

        public abstract PayDialog create(Activity activity);
    }
}
