package com.meituan.passport.pojo.request;

import android.os.Build;

import java.util.Map;

/**
 * Request fields plus the device description the service records with a login.
 */
public class DeviceInfoManagerParams extends BaseParams {
    @Override
    protected void addFieldMap(Map<String, Object> fieldMap) {
        super.addFieldMap(fieldMap);
        putParams(fieldMap, "device_name", Build.MODEL);
        putParams(fieldMap, "device_type", Build.MANUFACTURER);
        putParams(fieldMap, "device_os", "Android " + Build.VERSION.RELEASE);
    }
}
