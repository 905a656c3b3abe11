/*
 * Declares chooseInvoiceTitle, with InvoiceTitleParam as its request and InvoiceTitleResult as its
 * response. The method returns void, so the result is not its Java return value.
 */
package com.meituan.msi.addapter.invoicetitle;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/**
 * Lets the user pick an invoice title.
 */
public interface IMsiChooseInvoiceTitle extends IMsiApi {
    @MsiApiMethod(name = "chooseInvoiceTitle", request = InvoiceTitleParam.class, response = InvoiceTitleResult.class, isExtendable = true)
    void msiChooseInvoiceTitle(InvoiceTitleParam param, IMsiContext context);
}
