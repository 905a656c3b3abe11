/*
 * Declares the showModal entry point, which takes a ModalParam and answers with a ModalResponse
 * through the given context; implementations supply the dialog itself.
 */
package com.meituan.msi.api.dialog;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/**
 * Shows a modal dialog (ModalApi is the default).
 */
public interface IModalApi extends IMsiApi {
    @MsiApiMethod(name = "showModal", request = ModalParam.class, response = ModalResponse.class, onUiThread = true, isExtendable = true)
    void showModal(ModalParam param, IMsiContext context);
}
