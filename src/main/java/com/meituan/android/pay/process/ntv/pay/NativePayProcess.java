package com.meituan.android.pay.process.ntv.pay;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.pay.process.PaymentProcess;

/**
 * The in-house native payment: the pay desk, its verification and the pay request.
 */
public class NativePayProcess extends PaymentProcess {

    public NativePayProcess(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public String getType() {
        return "native";
    }
}
