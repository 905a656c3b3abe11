/*
 * Declares the login API set a host provides. Each method's @MsiApiMethod gives the API name
 * callers use along with its request and response types, and all eight are marked extendable. The
 * void methods return nothing, so their declared response is not a Java return value. The two
 * methods with a return type give their answer directly.
 */
package com.meituan.msi.adapter.mtlogin;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/**
 * The login APIs a host implements (IMtLogin is the default).
 */
public interface IMsiMtLogin extends IMsiApi {
    /**
     * mtLogin and login share the same request and response types and differ only in API name and
     * method name.
     */
    @MsiApiMethod(name = "mtLogin", request = MtLoginParam.class, response = MtLoginResponse.class, isExtendable = true)
    void msiMtLogin(MtLoginParam param, IMsiContext context);

    @MsiApiMethod(name = "login", request = MtLoginParam.class, response = MtLoginResponse.class, isExtendable = true)
    void msiLogin(MtLoginParam param, IMsiContext context);

    @MsiApiMethod(name = "mtLogout", request = MtLogoutParam.class, isExtendable = true)
    void msiMtLogout(MtLogoutParam param, IMsiContext context);

    @MsiApiMethod(name = "mtGetUserInfo", request = MtGetUserInfoParam.class, response = MtUserInfoResponse.class, isExtendable = true)
    void getMTUserInfo(MtGetUserInfoParam param, IMsiContext context);

    @MsiApiMethod(name = "getUserInfo", request = MtGetUserInfoParam.class, response = MtUserInfoResponse.class, isExtendable = true)
    void getUserInfo(MtGetUserInfoParam param, IMsiContext context);

    @MsiApiMethod(name = "mtGetUserInfoSync", request = MtGetUserInfoParam.class, response = MtUserInfoResponse.class, isExtendable = true)
    MtUserInfoResponse getMTUserInfoSync(MtGetUserInfoParam param, IMsiContext context);

    /**
     * No request class is declared, so only the context is passed.
     */
    @MsiApiMethod(name = "mtCheckSession", response = MtCheckSessionResponse.class, isExtendable = true)
    void mtCheckSession(IMsiContext context);

    @MsiApiMethod(name = "mtCheckSessionSync", response = MtCheckSessionResponse.class, isExtendable = true)
    MtCheckSessionResponse checkSessionSync(IMsiContext context);
}
