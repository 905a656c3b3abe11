package com.sankuai.meituan.mapsdk.maps.interfaces;

/**
 * Receives the features of a dynamic map, as JSON, when they have been read.
 */
public interface DynamicMapFeaturesCallback {

    void onFeatures(String featuresJson);
}
