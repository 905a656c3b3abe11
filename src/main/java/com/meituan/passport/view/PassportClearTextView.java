/*
 * Implements a clear-text button bound to an EditText. It is visible only while that field has
 * focus and holds text, and tapping it empties the field. setControlerView wires a TextWatcher and
 * a focus listener that both feed updateVisibility, and the click handler clears the field.
 * Clearing fires the watcher, which hides the button again. An optional message set through
 * setClearTextBtnContent is announced after clearing when accessibility is active.
 */
package com.meituan.passport.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.RestrictTo;
import androidx.appcompat.widget.AppCompatImageView;

import com.meituan.passport.R;
import com.meituan.passport.utils.Utils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class PassportClearTextView extends AppCompatImageView {

    private EditText hostEditText;
    private String clearTextBtnContent;

    /**
     * Reacts only after the edit is applied and reads focus from the host field, so it must not
     * fire before setControlerView assigns hostEditText.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateVisibility(s, hostEditText.hasFocus());
        }
    };

    public PassportClearTextView(Context context) {
        this(context, null);
    }

    public PassportClearTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PassportClearTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI();
    }

    private void initUI() {
        Context context = getContext();
        // Without a context the view keeps its default visibility and has no content description.
        if (context == null) {
            return;
        }
        // Hidden until bound to a field with text and focus.
        setVisibility(GONE);
        setContentDescription(context.getString(R.string.passport_accessibility_clear_textview));
    }

    private void updateVisibility(Editable editable, boolean isFocused) {
        // For example, "abc" with focus shows the button, while "" with focus or "abc" without
        // focus hides it.
        if (TextUtils.isEmpty(editable) || !isFocused) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * Does nothing before binding; setting "" triggers the watcher, which hides the button.
     */
    public void clearText() {
        if (hostEditText != null) {
            hostEditText.setText("");
        }
    }

    /**
     * Replaces any focus listener already on the EditText, and calling this twice registers the
     * watcher twice.
     */
    public void setControlerView(EditText editText) {
        hostEditText = editText;
        hostEditText.addTextChangedListener(textWatcher);
        hostEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateVisibility(hostEditText.getText(), hasFocus);
            }
        });

        // Syncs visibility at once, since the field may already contain text or focus before any
        // listener event arrives.
        updateVisibility(editText.getText(), editText.hasFocus());

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearText();
                // The announcement needs both an active accessibility service, as reported by
                // Utils, and a non-empty message.
                if (Utils.isAccessibilityService() && !TextUtils.isEmpty(clearTextBtnContent)) {
                    announceForAccessibility(clearTextBtnContent);
                }
            }
        });
    }

    /**
     * A null or empty value disables the click announcement.
     */
    public void setClearTextBtnContent(String clearTextBtnContent) {
        this.clearTextBtnContent = clearTextBtnContent;
    }

}
