package com.meituan.android.pay.process.ntv.around;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.pay.process.PaymentProcess;

/**
 * The payment steps around a payment (certificate, verification) that the server asks for, without a desk of its own.
 */
public class AroundProcess extends PaymentProcess {

    public AroundProcess(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public String getType() {
        return "around";
    }
}
