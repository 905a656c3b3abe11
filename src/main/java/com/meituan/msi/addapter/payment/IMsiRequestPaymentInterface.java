package com.meituan.msi.addapter.payment;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/**
 * Starts a payment in the cashier (IMtRequestPayment is the default).
 */
public interface IMsiRequestPaymentInterface extends IMsiApi {
    @MsiApiMethod(name = "mtRequestPayment", request = MtRequestPaymentParam.class, response = MtRequestPaymentResult.class, isExtendable = true)
    void requestMsiPayment(MtRequestPaymentParam param, IMsiContext context);
}
