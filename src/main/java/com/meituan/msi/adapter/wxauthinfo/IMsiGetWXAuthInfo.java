package com.meituan.msi.adapter.wxauthinfo;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/**
 * WeChat authorization and account binding, implemented by the host (IGetWXAuthInfo is the
 * default).
 */
public interface IMsiGetWXAuthInfo extends IMsiApi {
    @MsiApiMethod(name = "getWXAuthInfo", response = WXAuthInfoResult.class, isExtendable = true)
    void msiGetWXAuthInfo(IMsiContext context);

    @MsiApiMethod(name = "bindWXAccount", response = WXAuthInfoResult.class, isExtendable = true)
    void msiBindWXAccount(IMsiContext context);
}
