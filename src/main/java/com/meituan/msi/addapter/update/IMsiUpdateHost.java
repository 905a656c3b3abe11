/*
 * Declares the extendable updateHostApp API for the host to implement; it takes an
 * UpdateHostAppParam and declares no response type.
 */
package com.meituan.msi.addapter.update;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/**
 * Updates the host app, implemented by the host.
 */
public interface IMsiUpdateHost extends IMsiApi {
    @MsiApiMethod(name = "updateHostApp", request = UpdateHostAppParam.class, isExtendable = true)
    void msiUpdate(UpdateHostAppParam param, IMsiContext context);
}
