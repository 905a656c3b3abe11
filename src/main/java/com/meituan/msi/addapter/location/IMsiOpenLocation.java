/*
 * Declares openLocation with OpenLocationParam as its request. No response type is declared, and
 * the method returns void.
 */
package com.meituan.msi.addapter.location;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/**
 * Shows a place on a map.
 */
public interface IMsiOpenLocation extends IMsiApi {
    @MsiApiMethod(name = "openLocation", request = OpenLocationParam.class, isExtendable = true)
    void msiOpenLocation(OpenLocationParam param, IMsiContext context);
}
