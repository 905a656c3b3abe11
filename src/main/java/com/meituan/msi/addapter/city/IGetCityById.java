/*
 * Declares the extendable "getCityById" MSI API, its request and response types, and two error
 * codes that implementations report.
 */
package com.meituan.msi.addapter.city;

import androidx.annotation.NonNull;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

public interface IGetCityById extends IMsiApi {
    int ERROR_CODE_CITY_INFO_NULL = 10001;
    int ERROR_CODE_CITYCONTROLLER_NULL = 10005;

    @MsiApiMethod(name = "getCityById", request = GetCityByIdParam.class, response = GetCityByIdResponse.class, isExtendable = true)
    void getCityById(@NonNull GetCityByIdParam request, @NonNull IMsiContext context);
}
