/*
 * Wraps one numeric VerificationEditText that fills the frame's width. A LengthFilter caps its
 * input at the expected code length, and every text change is compared with that length. When the
 * count reaches it, the verify listener fires, so the code is submitted without a button. Focus,
 * keyboard, login-type and parameter calls go straight to the inner field.
 */
package com.meituan.passport.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.meituan.passport.clickaction.Param;
import com.meituan.passport.utils.Utils;

/**
 * The verification code entry: a digits field of a set length. Once the code reaches that length
 * the verify listener is told, so the code is checked without a button.
 */
public class VerificationFrameView extends FrameLayout {

    public interface IVerifyListener {
        void autoVerifyLogin();
    }

    private final VerificationEditText editText;
    private IVerifyListener verifyListener;
    /**
     * The expected code length. setLength keeps this value and the filter in step: the filter caps
     * the input and this value triggers the callback.
     */
    private int length = Utils.DEFAULT_SMS_CODE_LEN;

    public VerificationFrameView(Context context) {
        this(context, null);
    }

    public VerificationFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new VerificationEditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Input past length characters is dropped, so the text can reach the length but never go
        // beyond it.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangeListener(this::onCodeChanged);
    }

    private void onCodeChanged(Editable s) {
        // Fires on every change that leaves exactly length characters. With length 6, typing the
        // sixth digit fires it; deleting one digit and retyping it fires it again.
        if (s != null && s.length() == length && verifyListener != null) {
            verifyListener.autoVerifyLogin();
        }
    }

    public void setLength(int length) {
        this.length = length;
        // Replaces the whole filter array with a single new LengthFilter.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void setVerifyListener(IVerifyListener verifyListener) {
        this.verifyListener = verifyListener;
    }

    public void addTextChangeListener(PassportEditText.TextChangeListener listener) {
        editText.addTextChangeListener(listener);
    }

    public void setLoginType(String loginType, String btnName, String currentPage) {
        editText.setLoginType(loginType, btnName, currentPage);
    }

    /**
     * The code as typed when the request is sent.
     */
    public Param<String> getParam() {
        return Param.create(editText.getParamAction());
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        // Focus requests on the frame are sent to the inner field, so input and the keyboard go
        // there.
        return editText.requestFocus(direction, previouslyFocusedRect);
    }

    public void showKeyboard() {
        Utils.showKeyboard(getContext(), editText);
    }

    public void showKeyBoardFocus() {
        editText.requestFocus();
        showKeyboard();
    }
}
