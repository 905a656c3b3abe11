package com.meituan.msi.addapter.cityinfo;

import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.common.MtPrivacyParam;

/**
 * Locate the city, or use the cached one.
 */
@MsiSupport
public class CityInfoParams {
    public MtPrivacyParam _mt;
    public boolean noCache;
}
