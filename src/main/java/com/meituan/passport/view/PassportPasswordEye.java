package com.meituan.passport.view;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The eye beside a password field: a tap shows or hides the password.
 */
public class PassportPasswordEye extends AppCompatImageView {
    private EditText controlerView;
    private boolean show;

    public PassportPasswordEye(Context context) {
        this(context, null);
    }

    public PassportPasswordEye(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> eyeShow(!show));
    }

    public void setControlerView(EditText editText) {
        this.controlerView = editText;
        eyeShow(show);
    }

    /**
     * True shows the password as text; false masks it. The cursor stays at the end.
     */
    public void eyeShow(boolean show) {
        this.show = show;
        setSelected(show);
        if (controlerView != null) {
            controlerView.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            controlerView.setSelection(controlerView.getText().length());
        }
    }
}
