package com.meituan.android.common.locate.model;

/**
 * A point of interest near a location.
 */
public class POI {
    public long poiId;
    public double weight;
    public String buildingId;
    public String aoiId;

    public long getPoiId() {
        return poiId;
    }

    public double getWeight() {
        return weight;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public String getAoiId() {
        return aoiId;
    }
}
