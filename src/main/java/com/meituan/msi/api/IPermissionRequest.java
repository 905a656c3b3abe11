package com.meituan.msi.api;

import com.meituan.msi.bean.MsiContext;

/**
 * An API that names its runtime permissions and may refuse a call before it runs.
 */
public interface IPermissionRequest {
    String[] requirePermissions(String apiName);

    /**
     * @return false to stop the call; the API then answers through the context itself.
     */
    boolean check(MsiContext msiContext);
}
