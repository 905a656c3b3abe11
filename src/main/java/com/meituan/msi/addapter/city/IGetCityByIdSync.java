/*
 * Declares the single synchronous city lookup a host can provide under the API name
 * getCityByIdSync.
 */
package com.meituan.msi.addapter.city;

import androidx.annotation.NonNull;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/**
 * A city by id, answered at once.
 */
public interface IGetCityByIdSync extends IMsiApi {
    /**
     * The returned object is the answer; no callback is involved.
     */
    @MsiApiMethod(name = "getCityByIdSync", request = GetCityByIdParam.class, response = GetCityByIdResponse.class, isExtendable = true)
    GetCityByIdResponse getCityByIdSync(@NonNull GetCityByIdParam request, @NonNull IMsiContext context);
}
