/*
 * Declares getCityInfoSync, whose return value is the answer. Unlike getCityInfo in
 * IGetSelectedCityInfo, it takes no request params.
 */
package com.meituan.msi.addapter.cityinfo;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/**
 * The located city, answered at once.
 */
public interface IMsiGetCityInfoSync extends IMsiApi {
    @MsiApiMethod(name = "getCityInfoSync", response = CityInfoResponse.class, isExtendable = true)
    CityInfoResponse msiGetCityInfoSync(IMsiContext context);
}
