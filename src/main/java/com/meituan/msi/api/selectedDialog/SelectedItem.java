/*
 * Holds the label and the optional click listener for one row of the selection dialog. Both values
 * can be changed through setters, and either may be null.
 */
package com.meituan.msi.api.selectedDialog;

import android.view.View;

public class SelectedItem {
    private String mContent;
    private View.OnClickListener mOnClickListener;

    /**
     * The listener is the first argument. Passing null gives a row that only closes the dialog
     * when tapped.
     */
    public SelectedItem(View.OnClickListener onClickListener, String content) {
        mContent = content;
        mOnClickListener = onClickListener;
    }

    public String getContent() {
        return mContent;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public void setSelectedListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }
}
