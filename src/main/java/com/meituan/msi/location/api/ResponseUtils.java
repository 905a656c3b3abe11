/*
 * Converts an MtLocation into a GetCacheLocationResponse. getResponse copies speed, accuracy,
 * altitude, provider and timestamps, then calls addGeoToMsiLocation to fill the _mt extra with
 * address, floor, AOI, POI and mall data. getResponse leaves latitude and longitude unset;
 * convertLonLat fills them separately in the requested coordinate type.
 */
package com.meituan.msi.location.api;

import android.os.BaseBundle;
import android.os.Build;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.model.MTAddress;
import com.meituan.msi.api.location.MsiLocation;
import com.meituan.msi.location.LocationDataProcessor;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.util.MsiHornConfig;

import java.util.List;

public class ResponseUtils {

    /**
     * Assigns the new extra to _mt before any null check, so _mt is non-null even when the geo
     * details are skipped.
     */
    private static void addGeoToMsiLocation(GetCacheLocationResponse msiLocation, MtLocation location) {
        GetCacheLocationResponse.LocationExtra locationExtra = new GetCacheLocationResponse.LocationExtra();
        msiLocation._mt = locationExtra;
        if (location == null) {
            ApiLog.loganLogic("geo info is null");
            return;
        }
        locationExtra.adcode = LocationDataProcessor.getAdCode(location);
        MTAddress mtAddress = null;
        // The horn flag chooses the address source: the location's own MtAddress, or the
        // "mtaddress" entry of its extras bundle. When neither gives an address, the address
        // fields keep their defaults.
        if (MsiHornConfig.getHornConfig().isGetNewGeoLocation) {
            mtAddress = location.getMtAddress();
        } else {
            BaseBundle extras = location.getExtras();
            if (extras != null) {
                mtAddress = (MTAddress) extras.get("mtaddress");
            }
        }
        if (mtAddress != null) {
            msiLocation._mt.country = mtAddress.getCountry();
            msiLocation._mt.city = mtAddress.getCity();
            msiLocation._mt.province = mtAddress.getProvince();
            msiLocation._mt.district = mtAddress.getDistrict();
            msiLocation._mt.detail = mtAddress.getDetail();
            msiLocation._mt.towncode = mtAddress.getTownCode();
            // Both towncode spellings get the same value, so readers of either field see it.
            msiLocation._mt.townCode = mtAddress.getTownCode();
            msiLocation._mt.township = mtAddress.getTownship();
            msiLocation._mt.simpleDistrict = mtAddress.getSimpleDistrict();
            msiLocation._mt.formattedDetail = mtAddress.getFormattedDetail();
            msiLocation._mt.formattedDetailType = mtAddress.getFormattedDetailType();
            msiLocation._mt.formattedDetailId = mtAddress.getFormattedDetailId();
        }
        msiLocation._mt.floor = LocationDataProcessor.getFloor(location);
        msiLocation._mt.direction = location.getBearing();

        msiLocation._mt.aois = LocationDataProcessor.getAOIs(location);
        // The POI list is fetched once, used to derive indoors, and then stored, so both fields
        // come from the same list.
        List<MsiLocation.PoiInfo> pois = LocationDataProcessor.getPOIs(location);
        msiLocation._mt.indoors = LocationDataProcessor.getIndoors(pois);
        msiLocation._mt.pois = pois;
        msiLocation._mt.openCity = LocationDataProcessor.getOpenCity(location);
        msiLocation._mt.mall = LocationDataProcessor.getMall(location);
        msiLocation._mt.detailTypeName = LocationDataProcessor.detailTypeName(location);
    }

    /**
     * The converter returns longitude at index 0 and latitude at index 1, hence the crossed
     * indices below.
     */
    public static void convertLonLat(GetCacheLocationResponse msiLocation, String coordType, MtLocation location) {
        double[] result = LocationDataProcessor.convertLonLat(coordType, location);
        msiLocation.latitude = result[1];
        msiLocation.longitude = result[0];
    }

    public static GetCacheLocationResponse getResponse(MtLocation location) {
        GetCacheLocationResponse msiLocation = new GetCacheLocationResponse();
        // A null location gives an empty response with default fields and no _mt extra.
        if (location == null) {
            return msiLocation;
        }
        msiLocation.speed = location.getSpeed();
        msiLocation.accuracy = location.getAccuracy();
        msiLocation.altitude = location.getAltitude();
        // getVerticalAccuracyMeters exists only from Android O, so older devices take the zero
        // branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            msiLocation.verticalAccuracy = location.getVerticalAccuracyMeters();
        } else {
            //不支持，返回0
            msiLocation.verticalAccuracy = 0;
        }
        //不支持，返回0
        msiLocation.horizontalAccuracy = 0;
        msiLocation.provider = LocationDataProcessor.getLocationProvider(location);
        // Two separate timestamps are kept: _mtGotTimestamp from getDBProvideTime and mtTimestamp
        // from getProvideTime.
        msiLocation._mtGotTimestamp = LocationDataProcessor.getDBProvideTime(location);
        msiLocation.mtTimestamp = LocationDataProcessor.getProvideTime(location);
        addGeoToMsiLocation(msiLocation, location);
        return msiLocation;
    }
}
