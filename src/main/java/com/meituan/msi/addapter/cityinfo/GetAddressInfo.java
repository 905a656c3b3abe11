/*
 * Reads the current address from the address singleton and reports it through the context's
 * onSuccess or onError. It converts PTAddressInfo into AddressInfoResponse field by field and adds
 * the coordinates of the city returned by the CityLocator. The async and sync entry points both
 * run handleAddressInfo. The sync one returns null and delivers its result only through the
 * context.
 */
package com.meituan.msi.addapter.cityinfo;

import com.meituan.android.singleton.AddressSingleton;
import com.meituan.android.singleton.JarvisReporter;
import com.meituan.msi.api.DefaultCustomCallback;
import com.meituan.msi.api.ICustomCallback;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.MsiCustomContext;
import com.meituan.msi.context.IMsiContext;
import com.sankuai.meituan.address.PTAddressInfo;
import com.sankuai.meituan.address.PTAddressManager;
import com.sankuai.meituan.city.CityLocator;
import com.sankuai.meituan.model.dao.City;

public class GetAddressInfo extends IAddressInfo {
    private static final int ERROR_CODE_SERVICE_IS_NULL = 20001;
    private static final int ERROR_CODE_ADDRESSINFO_IS_NULL = 20002;

    /**
     * Same wrapping as in IAddressInfo: the context must be a MsiContext, and the callback is
     * bound to the same wrapped context.
     */
    @Override
    public void msiGetAddressInfo(IMsiContext context) {
        MsiCustomContext msiCustomContext = new MsiCustomContext((MsiContext) context);
        getAddressInfo(msiCustomContext, new DefaultCustomCallback<>(msiCustomContext));
    }

    @Override
    public AddressInfoResponse msiGetAddressInfoSync(IMsiContext context) {
        return getAddressInfoSync(new MsiCustomContext((MsiContext) context));
    }

    @Override
    public void getAddressInfo(MsiCustomContext context, ICustomCallback<AddressInfoResponse> callback) {
        handleAddressInfo(context);
    }

    /**
     * Returns null for null input, but handleAddressInfo rejects a null address first, so on that
     * path the input is never null.
     */
    private AddressInfoResponse getAddressInfoResponse(PTAddressInfo addressInfo) {
        if (addressInfo == null) {
            return null;
        }
        AddressInfoResponse response = new AddressInfoResponse();
        response.addressId = String.valueOf(addressInfo.addressId);
        response.type = addressInfo.addressType;
        // Collapses the source enum to two values: any nonzero getValue() maps to 1 and zero maps
        // to 2, so getValue() of 3 gives 1.
        response.source = addressInfo.sourceType.getValue() != 0 ? 1 : 2;
        response.cityID = addressInfo.cityId;
        response.cityName = addressInfo.cityName;
        response.areaId = addressInfo.areaId;
        response.areaName = addressInfo.areaName;
        response.address = addressInfo.address;
        response.mapCategory = addressInfo.mapCategory;
        response.houseNumber = addressInfo.houseNumber;
        response.gender = addressInfo.gender;
        response.name = addressInfo.name;
        response.phone = addressInfo.phone;
        // Without a tag object, addressTag keeps its default while addressTagList is still copied.
        if (addressInfo.addressTag != null) {
            response.addressTag = addressInfo.addressTag.tagName;
        }
        response.addressTagList = addressInfo.addressTagList;
        response.latitude = addressInfo.latitude;
        response.longitude = addressInfo.longitude;
        response.accuracy = addressInfo.accuracy;
        response.createTime = addressInfo.createTime;
        response.channel = addressInfo.channel;
        response.extraData = addressInfo.extraData;
        response.changeType = addressInfo.changeType;
        response.encryptId = addressInfo.addressEncrypId;
        response.fromLocate = addressInfo.fromLocate;
        // The nested location object is created only when the source has one; otherwise it stays
        // unset.
        if (addressInfo.locationInfo != null) {
            response.locationInfo = new AddressInfoResponse.LocationInfo();
            response.locationInfo.formattedDetailId = addressInfo.locationInfo.formattedDetailId;
        }
        // City coordinates come from the current CityLocator city, not from the address; a missing
        // locator or city leaves cityInfo unset, and a null lat or lng becomes 0.0.
        CityLocator newItem = JarvisReporter.getInstance();
        if (newItem != null) {
            City city = newItem.getCity();
            if (city != null) {
                AddressInfoResponse.AddressCityInfo cityInfo = new AddressInfoResponse.AddressCityInfo();
                cityInfo.latitude = city.lat == null ? 0.0 : city.lat.doubleValue();
                cityInfo.longitude = city.lng == null ? 0.0 : city.lng.doubleValue();
                response.cityInfo = cityInfo;
            }
        }
        response.mtPoiId = addressInfo.mtPoiId;
        response.categoryMappingType = addressInfo.categoryMappingType;
        return response;
    }

    @Override
    public AddressInfoResponse getAddressInfoSync(MsiCustomContext context) {
        // The result is delivered through the context's onSuccess or onError, so callers of the
        // sync API always get null as the return value.
        handleAddressInfo(context);
        return null;
    }

    private void handleAddressInfo(MsiCustomContext context) {
        PTAddressManager manager = AddressSingleton.getInstance();
        // A missing manager is reported as a general error with code 20001; a missing address is
        // reported as an ignore error with code 20002.
        if (manager == null) {
            context.onError(500, "AddressController is null", MSIError.getGeneralError(ERROR_CODE_SERVICE_IS_NULL));
            return;
        }

        PTAddressInfo addressInfo = manager.getAddressInfo();
        if (addressInfo == null) {
            context.onError(500, "addressInfo is null", MSIError.getIgnoreError(ERROR_CODE_ADDRESSINFO_IS_NULL));
            return;
        }
        context.onSuccess(getAddressInfoResponse(addressInfo));
    }
}
