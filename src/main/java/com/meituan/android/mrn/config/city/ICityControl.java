package com.meituan.android.mrn.config.city;

/**
 * The host app's cities: the located one, the one the user selected, and city data by id.
 */
public interface ICityControl {
    long getLocationCityID();

    long getSelectedCityID();

    CityData getCity(long cityId);
}
