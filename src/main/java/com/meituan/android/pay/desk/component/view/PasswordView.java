package com.meituan.android.pay.desk.component.view;

import android.content.Context;
import android.util.AttributeSet;

import com.meituan.android.paybase.widgets.password.SafePasswordView;

/**
 * The pay password field of the desk: the six-digit field, whose keys are each bound to the digit
 * they type (PasswordClickListener). Nothing in the app puts one in a view yet.
 */
public class PasswordView extends SafePasswordView {

    public PasswordView(Context context) {
        super(context);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A key's click: its digit joins the password. */
    static void onPasswordClick(PasswordView view, String password) {
        view.appendChar(password);
    }
}
