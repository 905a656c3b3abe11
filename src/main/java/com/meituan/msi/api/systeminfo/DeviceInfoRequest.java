package com.meituan.msi.api.systeminfo;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Args of getDeviceInfo; it reads none.
 */
@MsiSupport
public class DeviceInfoRequest {
}
