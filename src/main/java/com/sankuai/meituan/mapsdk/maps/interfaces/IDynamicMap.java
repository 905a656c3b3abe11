/*
 * Declares the operations on a dynamic map layer: setup and removal, GeoJSON sources, images,
 * per-feature and global feature values, scripts, and an asynchronous feature read. Several
 * operations come in overloads that add an int, a boolean or an extra string. Every method returns
 * void, so the only result handed back goes through DynamicMapFeaturesCallback.
 */
package com.sankuai.meituan.mapsdk.maps.interfaces;

import com.sankuai.meituan.mapsdk.maps.interfaces.DynamicMapFeaturesCallback;
import com.sankuai.meituan.mapsdk.maps.model.*;

/**
 * A dynamic map layer: GeoJSON sources, images, features and scripts. The map core implements it; the
 * model proxy (DynamicMapWrapper) forwards to it.
 */
public interface IDynamicMap {

    void addDynamicMapGeoJSON(String str, String str2);

    void addDynamicMapGeoJSONWithSize(String str, String str2, int i);

    void addDynamicMapImage(BitmapDescriptor bitmapDescriptor);

    void executeDynamicMapScript(String str, String str2);

    /**
     * The features arrive later as JSON through the callback's onFeatures rather than as a return
     * value.
     */
    void getDynamicMapFeaturesAsync(DynamicMapFeaturesCallback dynamicMapFeaturesCallback);

    void initDynamicMap();

    void removeAllGeoJSON();

    void removeDynamicMap();

    void removeDynamicMapFeature(String str, String str2);

    void removeDynamicMapGeoJSON(String str);

    void removeDynamicMapImage(String str);

    void resetDynamicMapFeature(String str, String str2);

    void resetDynamicMapFeatures();

    void resetDynamicMapGlobalFeature(String str, String str2);

    void setDynamicMapFeature(String str, String str2, String str3, String str4);

    void setDynamicMapGlobalFeature(String str, String str2, String str3);

    void addDynamicMapGeoJSON(String str, String str2, int i);

    void initDynamicMap(String str);

    void removeDynamicMapImage(BitmapDescriptor bitmapDescriptor);

    void resetDynamicMapFeature(String str, String str2, String str3);

    void addDynamicMapGeoJSON(String str, String str2, boolean z);

    void addDynamicMapGeoJSON(String str, String str2, int i, boolean z);
}
