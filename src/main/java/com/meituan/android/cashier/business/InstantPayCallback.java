/*
 * Receives the outcome of an instant payment: the paid pay type on success, or a cancel.
 */
package com.meituan.android.cashier.business;

public interface InstantPayCallback {
    void onSuccess(String s);

    void onCancel();
}
