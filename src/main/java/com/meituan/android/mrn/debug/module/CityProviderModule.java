/*
 * Both methods take the city control from CityProvider, look up a city by the located or selected
 * id, and resolve with toMap's result. A missing control or unknown city resolves null, and any
 * Throwable rejects the promise.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.config.CityProvider;
import com.meituan.android.mrn.config.city.CityData;
import com.meituan.android.mrn.config.city.ICityControl;

/**
 * Shows the debug panel the host app's cities: the located one and the selected one, each as
 * {id, name, pinyin}, or null when the app has no city control or does not know the city.
 */
public class CityProviderModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MRNCityProviderModule";

    public CityProviderModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void getLocationCity(Promise promise) {
        try {
            ICityControl control = CityProvider.instance(getReactApplicationContext());
            // Passes the located id to getCity, then converts the result to a map.
            promise.resolve(control == null ? null : toMap(control.getCity(control.getLocationCityID())));
        } catch (Throwable e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void getSelectedCity(Promise promise) {
        try {
            ICityControl control = CityProvider.instance(getReactApplicationContext());
            promise.resolve(control == null ? null : toMap(control.getCity(control.getSelectedCityID())));
        } catch (Throwable e) {
            promise.reject(e);
        }
    }

    /**
     * Null in, null out, so an unknown id reaches JS as null.
     */
    private static WritableMap toMap(CityData city) {
        if (city == null) {
            return null;
        }
        WritableMap map = Arguments.createMap();
        // The id goes to JS through putDouble, as a JS number.
        map.putDouble("id", city.id);
        map.putString("name", city.name);
        map.putString("pinyin", city.pinyin);
        return map;
    }
}
