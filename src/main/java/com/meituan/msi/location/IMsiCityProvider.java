package com.meituan.msi.location;

/**
 * The app's selected city and its changes.
 */
public interface IMsiCityProvider {
    CityInfo getCityInfo();

    void addOnCityChangedListener(OnCityChangedListener listener);

    void removeOnCityChangedListener(OnCityChangedListener listener);

    interface OnCityChangedListener {
        void onCityChanged(CityInfo cityInfo);
    }
}
