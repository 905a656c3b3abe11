/*
 * Adapts MSI address-info calls by wrapping the incoming IMsiContext in MsiCustomContext and
 * forwarding it to the abstract getAddressInfo and getAddressInfoSync. The async path also
 * supplies a DefaultCustomCallback bound to that same wrapped context.
 */
package com.meituan.msi.addapter.cityinfo;

import com.meituan.msi.api.DefaultCustomCallback;
import com.meituan.msi.api.ICustomCallback;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.MsiCustomContext;
import com.meituan.msi.context.IMsiContext;

public abstract class IAddressInfo implements IMsiAddressInfo {

    public abstract void getAddressInfo(MsiCustomContext context, ICustomCallback<AddressInfoResponse> callback);

    @Override
    public void msiGetAddressInfo(IMsiContext context) {
        // The cast requires a MsiContext; any other IMsiContext throws ClassCastException.
        MsiCustomContext msiCustomContext = new MsiCustomContext((MsiContext) context);
        getAddressInfo(msiCustomContext, new DefaultCustomCallback<>(msiCustomContext));
    }

    @Override
    public AddressInfoResponse msiGetAddressInfoSync(IMsiContext context) {
        return getAddressInfoSync(new MsiCustomContext((MsiContext) context));
    }

    public abstract AddressInfoResponse getAddressInfoSync(MsiCustomContext context);

}
