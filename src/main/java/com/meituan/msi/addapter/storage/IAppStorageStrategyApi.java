/*
 * Declares two extendable storage APIs. getAppStorageInfo takes only the context and answers with
 * a GetAppStorageInfoResponse. setAppStorageStrategy takes a SetAppStorageStrategyParam and names
 * no response type, so Void.class applies.
 */
package com.meituan.msi.addapter.storage;

import androidx.annotation.NonNull;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/**
 * The app's storage use and its auto-clean strategy (StorageOverrideApi is the default).
 */
public interface IAppStorageStrategyApi extends IMsiApi {
    @MsiApiMethod(name = "getAppStorageInfo", response = GetAppStorageInfoResponse.class, isExtendable = true)
    void getAppStorageInfo(@NonNull IMsiContext context);

    @MsiApiMethod(name = "setAppStorageStrategy", request = SetAppStorageStrategyParam.class, isExtendable = true)
    void setAppStorageStrategy(@NonNull SetAppStorageStrategyParam param, @NonNull IMsiContext context);
}
