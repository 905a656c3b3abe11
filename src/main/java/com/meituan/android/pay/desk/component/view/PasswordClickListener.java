/*
 * Click handler that forwards each click to PasswordView's static onPasswordClick, passing the
 * view and string captured at creation. Which view was clicked is ignored.
 */
package com.meituan.android.pay.desk.component.view;

import android.view.View;

final class PasswordClickListener implements View.OnClickListener {
    private final PasswordView passwordView;
    private final String password;

    private PasswordClickListener(PasswordView passwordView, String password){
        this.passwordView = passwordView;
        this.password = password;
    }

    public static View.OnClickListener create(PasswordView passwordView, String password){
        return new PasswordClickListener(passwordView, password);
    }

    @Override
    public final void onClick(View v) {
        PasswordView.onPasswordClick(this.passwordView, this.password);
    }
}
