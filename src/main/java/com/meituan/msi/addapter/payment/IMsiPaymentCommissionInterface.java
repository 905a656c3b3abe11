/*
 * Declares openPaymentCommissionContract for a host to implement. Only a request type is declared,
 * so the annotation names no response and the method returns void.
 */
package com.meituan.msi.addapter.payment;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/**
 * Opens the page that signs a payment commission contract.
 */
public interface IMsiPaymentCommissionInterface extends IMsiApi {
    @MsiApiMethod(name = "openPaymentCommissionContract", request = OpenPaymentCommissionContractParam.class, isExtendable = true)
    void openMsiPaymentCommission(OpenPaymentCommissionContractParam param, IMsiContext context);
}
