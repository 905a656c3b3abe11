package com.meituan.msi.module;

import com.meituan.msi.api.ApiCallManager;

/**
 * A module that needs the portal's API instances.
 */
public interface ISetApiCallManage {
    void setApiCallManager(ApiCallManager apiCallManager);
}
