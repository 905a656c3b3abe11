package com.meituan.android.pay.process;

/**
 * A running payment that its steps can end.
 */
public interface PayProcess {

    /**
     * Ends the payment: status 1 paid, 2 cancelled, 3 failed; showResult asks for a result page;
     * extra is the message or result of the last step.
     */
    void finishPay(int status, boolean showResult, Object extra);
}
