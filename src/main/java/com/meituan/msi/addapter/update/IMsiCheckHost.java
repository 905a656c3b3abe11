package com.meituan.msi.addapter.update;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/**
 * Tells whether a newer host app version is out, implemented by the host.
 */
public interface IMsiCheckHost extends IMsiApi {
    @MsiApiMethod(name = "getHostAppVersion", response = HostVersionResponse.class, isExtendable = true)
    void msiGetHostAppVersion(IMsiContext context);
}
