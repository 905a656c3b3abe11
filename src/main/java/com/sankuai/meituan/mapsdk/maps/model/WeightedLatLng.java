/*
 * Pairs a location with an intensity; a negative or omitted intensity becomes DEFAULT_INTENSITY.
 */
package com.sankuai.meituan.mapsdk.maps.model;

/**
 * A point of a heat map with its intensity.
 */
public class WeightedLatLng {

    public static final double DEFAULT_INTENSITY = 1.0;

    public final LatLng latLng;
    public final double intensity;

    public WeightedLatLng(LatLng latLng, double intensity) {
        this.latLng = latLng;
        // NaN also fails the comparison, so it is replaced by 1.0.
        this.intensity = intensity >= 0 ? intensity : DEFAULT_INTENSITY;
    }

    public WeightedLatLng(LatLng latLng) {
        this(latLng, DEFAULT_INTENSITY);
    }
}
