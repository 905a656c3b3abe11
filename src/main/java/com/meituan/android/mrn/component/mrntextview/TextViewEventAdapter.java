/*
 * Forwards callbacks from both listener interfaces to static handlers, casting the wrapped
 * TextView to the type each handler needs.
 */
package com.meituan.android.mrn.component.mrntextview;

import android.text.Editable;
import android.widget.TextView;

import com.meituan.passport.view.PassportEditText;

public final class TextViewEventAdapter implements MRNTextViewUtils.RichTextEventListener, PassportEditText.TextChangeListener {
    /**
     * It must be a PassportEditText or MRNTextView, matching the callback that fires, or the cast
     * fails.
     */
    public final TextView textView;

    public TextViewEventAdapter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        PassportEditText.onAfterTextChanged((PassportEditText) this.textView, s);
    }

    @Override
    public final void onClickableTextPress(String link, String text) {
        MRNTextView.onClickableTextPress((MRNTextView) this.textView, link, text);
    }
}
