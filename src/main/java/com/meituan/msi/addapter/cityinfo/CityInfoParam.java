package com.meituan.msi.addapter.cityinfo;

import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.common.MtPrivacyParam;

/**
 * Privacy part of the city APIs.
 */
@MsiSupport
public class CityInfoParam {
    public MtPrivacyParam _mt;
}
