/*
 * Declares the extendable getAB and getABSync APIs on a GetABParam; the async one answers through
 * the context, while the sync one returns a GetABResponse directly.
 */
package com.meituan.msi.api.abtest;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/**
 * Reads an experiment's strategy (IABTest is the default).
 */
public interface IMsiABTest extends IMsiApi {
    @MsiApiMethod(name = "getAB", request = GetABParam.class, response = GetABResponse.class, isExtendable = true)
    void msiGetAB(GetABParam param, IMsiContext context);

    @MsiApiMethod(name = "getABSync", request = GetABParam.class, response = GetABResponse.class, isExtendable = true)
    GetABResponse msiGetABSync(GetABParam param, IMsiContext context);
}
