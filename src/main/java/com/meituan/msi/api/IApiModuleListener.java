package com.meituan.msi.api;

import com.meituan.msi.module.ApiModule;

/**
 * Told of each ApiModule a portal creates.
 */
public interface IApiModuleListener {
    void onCreateModule(ApiModule module);
}
