/*
 * Exposes the app's city controller through the MSI city-provider interface. getCityInfo converts
 * the current city into a CityInfo carrying id, name and pinyin. Each caller listener is wrapped
 * in a controller listener that forwards city changes in the same form. A synchronized map from
 * caller listener to wrapper keeps registrations unique and lets removal hand the controller the
 * exact wrapper it was given.
 */
package com.meituan.msi.cityinfo;

import com.meituan.android.base.LocateCityChangeListener;
import com.meituan.android.singleton.JarvisReporter;
import com.meituan.msi.location.CityInfo;
import com.meituan.msi.location.IMsiCityProvider;
import com.sankuai.meituan.city.CityLocator;
import com.sankuai.meituan.model.CityArea;
import com.sankuai.meituan.model.dao.City;

import java.util.HashMap;
import java.util.Map;

public class MsiCityProviderImpl implements IMsiCityProvider {

    /**
     * Fetched once when the provider is built and never refreshed. Every method here dereferences
     * it, so a controller must exist at construction.
     */
    private final CityLocator cityController = JarvisReporter.getCityController();

    private final Map<IMsiCityProvider.OnCityChangedListener, LocateCityChangeListener> onCityChangedListenerMap = new HashMap<>();

    /**
     * Returns null for a null city.
     */
    private static CityInfo convertCity(City city) {
        if (city != null) {
            CityInfo cityInfo = new CityInfo();
            cityInfo.setId(city.getId());
            cityInfo.setName(city.getName());
            cityInfo.setPinyin(city.getPinyin());
            return cityInfo;
        }
        return null;
    }

    private static class OnCityChangedListenerWrapper implements LocateCityChangeListener {

        private final CityLocator cityController;

        private final IMsiCityProvider.OnCityChangedListener listener;

        public OnCityChangedListenerWrapper(CityLocator cityController, OnCityChangedListener listener) {
            this.cityController = cityController;
            this.listener = listener;
        }

        /**
         * Only onCityChanged forwards anything; this method and onAreaChanged do nothing.
         */
        @Override
        public void onLocateCityChanged(long cityId) {

        }

        public void onCityChanged(long cityId) {
            // If the id maps to no city, the listener still fires, with null.
            City city = cityController.getCity(cityId);
            if (listener != null) {
                listener.onCityChanged(convertCity(city));
            }
        }

        public void onAreaChanged(CityArea cityArea) {

        }
    }

    @Override
    public void addOnCityChangedListener(OnCityChangedListener onCityChangedListener) {
        if (onCityChangedListener == null) {
            return;
        }
        synchronized (onCityChangedListenerMap) {
            // Adding the same listener twice is ignored, so the controller never holds two
            // wrappers for one caller.
            if (onCityChangedListenerMap.containsKey(onCityChangedListener)) {
                return;
            }
            LocateCityChangeListener listener = new OnCityChangedListenerWrapper(cityController, onCityChangedListener);
            onCityChangedListenerMap.put(onCityChangedListener, listener);
            cityController.addCityChangeListener(listener);
        }
    }

    @Override
    public void removeOnCityChangedListener(IMsiCityProvider.OnCityChangedListener onCityChangedListener) {
        if (onCityChangedListener == null) {
            return;
        }
        synchronized (onCityChangedListenerMap) {
            // For a listener that was never added, remove returns null, and that null is what gets
            // passed to the controller.
            LocateCityChangeListener locateCityChangeListener = onCityChangedListenerMap.remove(onCityChangedListener);
            cityController.removeCityChangeListener(locateCityChangeListener);
        }
    }

    @Override
    public CityInfo getCityInfo() {
        City city = cityController.getCurrentCity();
        return convertCity(city);
    }

}
