package com.meituan.android.regioninfo.serviceinterface;

/**
 * The device's region information, as the region service encodes it for the log servers.
 */
public interface RegionInfoProvider {
    String getRegionInfo();
}
