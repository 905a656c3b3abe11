/*
 * Base for the open-location API: msiOpenLocation wraps the raw MSI context with a default
 * callback, and subclasses supply the actual openLocation behaviour.
 */
package com.meituan.msi.addapter.location;

import com.meituan.msi.api.DefaultCustomCallback;
import com.meituan.msi.api.ICustomCallback;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.MsiCustomContext;
import com.meituan.msi.context.IMsiContext;

public abstract class IOpenLocation implements IMsiOpenLocation {

    //跳转失败
    private static final int ERRNO_OPEN_FAIL = 20004;

    @Override
    public void msiOpenLocation(OpenLocationParam param, IMsiContext msiContext) {
        MsiCustomContext customContext = new MsiCustomContext((MsiContext) msiContext);
        openLocation(customContext, param, new DefaultCustomCallback<>(customContext, false));
    }

    /**
     * Implementations receive the custom context, the caller's parameters and the callback built
     * above.
     */
    public abstract void openLocation(MsiCustomContext context, OpenLocationParam param, ICustomCallback callback);
}
