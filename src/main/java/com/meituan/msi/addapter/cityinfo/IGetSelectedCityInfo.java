/*
 * Base class a host extends to serve three city APIs. Each annotated entry point casts the
 * incoming IMsiContext to MsiContext, wraps it in a new MsiCustomContext per call and hands it to
 * the matching abstract method. The asynchronous entry points also pass a DefaultCustomCallback
 * built on that same wrapper. The synchronous entry point returns the subclass's result unchanged.
 */
package com.meituan.msi.addapter.cityinfo;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.DefaultCustomCallback;
import com.meituan.msi.api.ICustomCallback;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.MsiCustomContext;
import com.meituan.msi.context.IMsiContext;

/**
 * The city APIs: the located city (getCityInfo) and the city the user selected
 * (getSelectedCityInfo). A host implements the MsiCustomContext methods; the msi* entry points
 * wrap the context and answer through a default callback.
 */
public abstract class IGetSelectedCityInfo implements IMsiApi {

    /**
     * Whether getCityInfo takes the request's params (else the two-argument form is called).
     */
    public abstract boolean isSupportParam();

    /**
     * msiGetCityInfo calls only one of the two overloads, chosen by isSupportParam, but a subclass
     * must implement both.
     */
    public abstract void getCityInfo(MsiCustomContext context, CityInfoParams param, ICustomCallback<CityInfoResponse> callback);

    public abstract void getCityInfo(MsiCustomContext context, ICustomCallback<CityInfoResponse> callback);

    public abstract void getSelectedCityInfo(MsiCustomContext context, CityInfoParam param, ICustomCallback<CityInfoResult> callback);

    public abstract CityInfoResult getSelectedCityInfoSync(MsiCustomContext context, CityInfoParam param);

    @MsiApiMethod(name = "getCityInfo", request = CityInfoParams.class, response = CityInfoResponse.class, isExtendable = true)
    public void msiGetCityInfo(CityInfoParams params, IMsiContext context) {
        // The cast requires an MsiContext; any other IMsiContext implementation throws
        // ClassCastException here.
        MsiCustomContext customContext = new MsiCustomContext((MsiContext) context);
        if (isSupportParam()) {
            getCityInfo(customContext, params, new DefaultCustomCallback<CityInfoResponse>(customContext));
        } else {
            // The request's params are dropped on this path.
            getCityInfo(customContext, new DefaultCustomCallback<CityInfoResponse>(customContext));
        }
    }

    @MsiApiMethod(name = "getSelectedCityInfo", request = CityInfoParam.class, response = CityInfoResult.class, isExtendable = true)
    public void msiGetSelectedCityInfo(CityInfoParam param, IMsiContext context) {
        MsiCustomContext customContext = new MsiCustomContext((MsiContext) context);
        getSelectedCityInfo(customContext, param, new DefaultCustomCallback<CityInfoResult>(customContext));
    }

    /**
     * No callback is used here; the subclass's return value is the API's answer.
     */
    @MsiApiMethod(name = "getSelectedCityInfoSync", request = CityInfoParam.class, response = CityInfoResult.class, isExtendable = true)
    public CityInfoResult msiGetSelectedCityInfoSync(CityInfoParam param, IMsiContext context) {
        return getSelectedCityInfoSync(new MsiCustomContext((MsiContext) context), param);
    }
}
