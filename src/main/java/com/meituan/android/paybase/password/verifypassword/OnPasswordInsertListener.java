/*
 * Receives a submitted password together with the handler that reacts to a failed check.
 */
package com.meituan.android.paybase.password.verifypassword;

public interface OnPasswordInsertListener {

    void onPasswordInsert(String password, ExceptionHandler handler);
}
