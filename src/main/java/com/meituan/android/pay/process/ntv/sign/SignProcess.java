package com.meituan.android.pay.process.ntv.sign;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.pay.process.PaymentProcess;

/**
 * A payment that signs a pay contract (withholding) before paying.
 */
public class SignProcess extends PaymentProcess {

    public SignProcess(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public String getType() {
        return "sign";
    }
}
