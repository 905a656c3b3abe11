/*
 * Declares an MSI API named by the UNBIND_WX_ACCOUNT constant, marked extendable, with its request
 * and response types. The method returns nothing, so callers get no direct result from it.
 */
package com.meituan.msi.api.wxauthinfo;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

public interface IUnbindWxAccount extends IMsiApi {

    String UNBIND_WX_ACCOUNT = "unbindWXAccount";

    @MsiApiMethod(name = UNBIND_WX_ACCOUNT, isExtendable = true, request = UnbindWxAccountParam.class, response = UnbindWxAccountResponse.class)
    void unbindWxAccount(UnbindWxAccountParam params, IMsiContext iMsiContext);
}
