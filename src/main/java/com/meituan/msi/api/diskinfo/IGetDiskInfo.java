package com.meituan.msi.api.diskinfo;

import androidx.annotation.NonNull;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/**
 * Disk space of the device and the app (DiskInfoApi is the default).
 */
public interface IGetDiskInfo extends IMsiApi {
    @MsiApiMethod(name = "getDiskInfo", response = DiskInfoResponse.class, isExtendable = true)
    void getDiskInfo(@NonNull IMsiContext context);
}
