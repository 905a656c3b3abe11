/*
 * Builds a location-change event payload from an MsiLocation: the location is passed to the base
 * response, then the constructor fills the nested _mt extra with geographic details, indoor fields
 * and a fresh random trace id. Geographic fields are copied first, then the indoor and Wi-Fi
 * fields; open-city, AOI and POI data are copied into new objects only when the source has them.
 */
package com.meituan.msi.api.location;

import android.os.Parcelable;

import com.meituan.msi.annotations.MsiSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@MsiSupport
public class LocationChangeEvent extends BaseLocationResponse {

    /**
     * Created at field initialization, before the constructor body runs, so getGeoData can write
     * into it without a null check.
     */
    public LocationChangeExtra _mt = new LocationChangeExtra();

    @MsiSupport
    public static class LocationChangeExtra extends GetLocationExtra {
        public String indoorType;

        public int statusCode;

        public String traceId;

        public double indoorScore;

        public List<Parcelable> wifiInfo;
    }


    public LocationChangeEvent(MsiLocation location) {
        super(location);
        this.getGeoData(location);
        _mt.indoorType = location.indoortype;
        _mt.statusCode = location.statusCode;
        // Each event gets its own random UUID, so two events built from the same location still
        // carry different trace ids.
        _mt.traceId = UUID.randomUUID().toString();
        // The Wi-Fi list is assigned by reference, unlike aois and pois, which are copied into new
        // lists.
        _mt.wifiInfo = location.wifiInfo;
        _mt.indoorScore = location.indoorscore;
    }

    /**
     * Copies the fields one by one into a separate OpenCity, so reassigning a field on the source
     * object later does not change the event's copy.
     */
    private void configOpenCity(MsiLocation.OpenCity openCity, MsiLocation.OpenCity newOpenCity) {
        openCity.dpPinyin = newOpenCity.dpPinyin;
        openCity.originCityId = newOpenCity.originCityId;
        openCity.dpName = newOpenCity.dpName;
        openCity.name = newOpenCity.name;
        openCity.dpDistrictId = newOpenCity.dpDistrictId;
        openCity.mtId = newOpenCity.mtId;
        openCity.dpId = newOpenCity.dpId;
        openCity.frontAreaId = newOpenCity.frontAreaId;
        openCity.frontAreaName = newOpenCity.frontAreaName;
        openCity.pinyin = newOpenCity.pinyin;
        openCity.districtId = newOpenCity.districtId;
        openCity.mtLevel = newOpenCity.mtLevel;
    }

    private void getGeoData(MsiLocation location) {
        _mt.adcode = location.adcode;
        _mt.businessId = location.businessId;
        _mt.locationUseTime = location.locationUseTime;
        _mt.fromWhere = location.fromWhere;
        _mt.originFrom = location.originFrom;
        _mt.city = location.city;
        _mt.township = location.township;
        _mt.detail = location.detail;
        _mt.country = location.country;
        _mt.district = location.district;
        _mt.province = location.province;
        _mt.townCode = location.townCode;
        // The same value is written under both spellings, so readers of either field get it.
        _mt.towncode = location.townCode;
        _mt.sceneToken = location.token;
        _mt.detailTypeName = location.detailTypeName;
        _mt.floor = location.floor;
        _mt.direction = location.direction;
        _mt.formattedDetailType = location.formattedDetailType;
        _mt.formattedDetail = location.formattedDetail;
        _mt.simpleDistrict = location.simpleDistrict;

        // When the source has no open city, _mt.openCity is left as it was.
        if (location.openCity != null) {
            _mt.openCity = new MsiLocation.OpenCity();
            configOpenCity(_mt.openCity, location.openCity);
        }
        _mt.mall = location.mall;
        // A shallow copy: the new list holds the same element objects, so later adds or removals
        // on the source list do not reach the event, but changes inside an element do.
        if (location.aois != null) {
            _mt.aois = new ArrayList<>();
            configAois(_mt.aois, location.aois);
        }
        if (location.pois != null) {
            _mt.pois = new ArrayList<>();
            configPois(_mt.pois, location.pois);
        }
    }

    /**
     * addAll throws NullPointerException on a null list, which is why the callers check for null
     * first.
     */
    private void configAois(List<MsiLocation.AoiInfo> current, List<MsiLocation.AoiInfo> newAois) {
        current.addAll(newAois);
    }

    private void configPois(List<MsiLocation.PoiInfo> current, List<MsiLocation.PoiInfo> newPois) {
        current.addAll(newPois);
    }
}
