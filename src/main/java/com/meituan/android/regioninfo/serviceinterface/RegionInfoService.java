package com.meituan.android.regioninfo.serviceinterface;

/**
 * The region service: the region information and the domain of the region's servers ("" for the
 * default servers).
 */
public interface RegionInfoService extends RegionInfoProvider {
    String getDomain();
}
