/*
 * Answers city-by-id MSI requests from the app's city controller. The asynchronous and synchronous
 * entry points both run one handler, which looks the city up, maps it into a response object and
 * reports through the MSI context. The outcome is success, general error 10005 when no controller
 * exists, or ignorable error 10001 when the id matches no city.
 */
package com.meituan.msi.cityinfo;

import androidx.annotation.NonNull;

import com.meituan.android.singleton.JarvisReporter;
import com.meituan.msi.addapter.city.GetCityByIdParam;
import com.meituan.msi.addapter.city.GetCityByIdResponse;
import com.meituan.msi.addapter.city.IGetCityById;
import com.meituan.msi.addapter.city.IGetCityByIdSync;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.context.IMsiContext;
import com.sankuai.meituan.city.CityLocator;
import com.sankuai.meituan.model.dao.City;

public class GetCityByIdApi implements IMsiApi, IGetCityById, IGetCityByIdSync {

    /**
     * Returns null when the controller knows no city for the id; the caller turns that into the
     * 10001 error.
     */
    private GetCityByIdResponse getCityByIdResponse(CityLocator cityLocator, long cityId) {
        City city = cityLocator.getCity(cityId);
        if (city == null) {
            return null;
        }

        GetCityByIdResponse getCityByIdResponse = new GetCityByIdResponse();
        getCityByIdResponse.id = cityId;
        getCityByIdResponse.name = city.getName();
        getCityByIdResponse.latitude = city.getLat();
        getCityByIdResponse.longitude = city.getLng();
        getCityByIdResponse.destinationOffset = city.getDestinationOffset();
        getCityByIdResponse.pinyin = city.getPinyin();
        getCityByIdResponse.divisionStr = city.getDivisionStr();
        getCityByIdResponse.isOversea = city.isOversea();
        // A null open flag is reported as false rather than passed through.
        getCityByIdResponse.isOpen = city.getIsOpen() != null ? city.getIsOpen() : false;
        getCityByIdResponse.rank = city.getRank();
        return getCityByIdResponse;
    }

    private void handleCityById(GetCityByIdParam param, IMsiContext msiContext) {
        long cityId = param.cityId;
        // The controller is fetched on every call, so a controller that becomes available later is
        // picked up.
        CityLocator cityController = JarvisReporter.getCityController();
        if (cityController == null) {
            msiContext.onError("cityController is null", MSIError.getGeneralError(10005));
            return;
        }
        GetCityByIdResponse getCityByIdResponse = getCityByIdResponse(cityController, cityId);
        if (getCityByIdResponse == null) {
            msiContext.onError("cityId: " + cityId + " cityInfo is null", MSIError.getIgnoreError(10001));
            return;
        }
        msiContext.onSuccess(getCityByIdResponse);
    }

    @Override
    @MsiApiDefaultImpl
    public void getCityById(@NonNull GetCityByIdParam param, @NonNull IMsiContext msiContext) {
        handleCityById(param, msiContext);
    }

    @Override
    @MsiApiDefaultImpl
    public GetCityByIdResponse getCityByIdSync(@NonNull GetCityByIdParam param, @NonNull IMsiContext msiContext) {
        // The outcome is delivered only through msiContext inside handleCityById, so this method
        // always returns null.
        handleCityById(param, msiContext);
        return null;
    }

}
