/*
 * Reports app and device storage figures, toggles automatic cleaning and triggers a manual clean,
 * all through static CIPSStrategy calls. Each outcome goes back through the supplied IMsiContext.
 * The two clean-related methods answer only from inside asynchronous callbacks, and no state is
 * kept between calls.
 */
package com.meituan.msi.api.storage;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.meituan.android.cipstorage.CIPSStrategy;
import com.meituan.msi.addapter.storage.ClearAllStorageResponse;
import com.meituan.msi.addapter.storage.ClearAppAllStorageParam;
import com.meituan.msi.addapter.storage.GetAppStorageInfoResponse;
import com.meituan.msi.addapter.storage.IAppStorageStrategyApi;
import com.meituan.msi.addapter.storage.IClearAppAllStorage;
import com.meituan.msi.addapter.storage.SetAppStorageStrategyParam;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.context.IMsiContext;

import java.util.Map;

/**
 * 存储API实现，需要业务方支持cipstorage
 */
public class StorageOverrideApi implements IClearAppAllStorage, IAppStorageStrategyApi {


    @Override
    @MsiApiDefaultImpl
    public void getAppStorageInfo(@NonNull final IMsiContext msiContext) {

        // Declared final because the callback below captures it and completes it later.
        final GetAppStorageInfoResponse response = new GetAppStorageInfoResponse();
        response.appSize = CIPSStrategy.getAppSize();
        response.appCacheSize = CIPSStrategy.getAppCacheSize();
        response.deviceTotalStorageSize = CIPSStrategy.getTotalStorage();
        response.deviceAvailableStorageSize = CIPSStrategy.getFreeStorage();
        response.autoCleanEnabled = CIPSStrategy.isAutoCleanEnabled();

        // The raw Map becomes a Gson tree so its entries pass through as JSON without a fixed
        // response type.
        Map dateMap = CIPSStrategy.getLastDateCleanInfo();
        JsonElement elements = new Gson().toJsonTree(dateMap);

        response.lastDateCleanInfo = elements;

        // onSuccess is called only inside this callback, so the caller gets no reply until the
        // one-touch size arrives. If the callback never fires, nothing is sent.
        CIPSStrategy.getOneTouchCleanSize(new CIPSStrategy.OneTouchCleanSizeCallback() {
            @Override
            public void onResult(long size) {
                response.oneTouchCleanSize = size;
                msiContext.onSuccess(response);
            }
        });

    }

    @Override
    @MsiApiDefaultImpl
    public void setAppStorageStrategy(@NonNull SetAppStorageStrategyParam param, @NonNull IMsiContext msiContext) {
        CIPSStrategy.setAutoCleanEnabled(param.autoCleanEnabled);
        // Success carries a null payload because there is no result to return.
        msiContext.onSuccess(null);
    }

    @Override
    @MsiApiDefaultImpl
    public void clearAppAllStorage(@NonNull ClearAppAllStorageParam param, @NonNull final IMsiContext msiContext) {

        CIPSStrategy.triggerActiveClean(new CIPSStrategy.CleanListener() {
            @Override
            public void onCleanFinished(long cleanSize) {
                // removedSize is exactly the byte count the clean listener reports.
                ClearAllStorageResponse followResponse = new ClearAllStorageResponse();
                followResponse.removedSize = cleanSize;
                msiContext.onSuccess(followResponse);
            }
        });

    }


}
