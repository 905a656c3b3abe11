/*
 * Declares the address API a host provides, in an asynchronous and a synchronous form that share
 * AddressInfoResponse.
 */
package com.meituan.msi.addapter.cityinfo;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/**
 * The user's selected delivery address.
 */
public interface IMsiAddressInfo extends IMsiApi {
    @MsiApiMethod(name = "getAddressInfo", response = AddressInfoResponse.class, isExtendable = true)
    void msiGetAddressInfo(IMsiContext context);

    /**
     * Returns the answer directly; neither form takes a request object.
     */
    @MsiApiMethod(name = "getAddressInfoSync", response = AddressInfoResponse.class, isExtendable = true)
    AddressInfoResponse msiGetAddressInfoSync(IMsiContext context);
}
