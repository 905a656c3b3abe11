/*
 * Declares the extendable clearAppAllStorage API, which takes a ClearAppAllStorageParam and
 * answers with a ClearAllStorageResponse; when this interface is passed to registerApiClass, its
 * key is recorded as extendable.
 */
package com.meituan.msi.addapter.storage;

import androidx.annotation.NonNull;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/**
 * Cleans the app's storage (StorageOverrideApi is the default).
 */
public interface IClearAppAllStorage extends IMsiApi {
    @MsiApiMethod(name = "clearAppAllStorage", request = ClearAppAllStorageParam.class, response = ClearAllStorageResponse.class, isExtendable = true)
    void clearAppAllStorage(@NonNull ClearAppAllStorageParam param, @NonNull IMsiContext context);
}
