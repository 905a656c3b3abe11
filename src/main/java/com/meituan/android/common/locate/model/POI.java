package com.meituan.android.common.locate.model;

/**
 * A point of interest near a location (a mall, a building, a shop in it), with the shrunk getter
 * names its callers use beside the plain ones.
 */
public class POI {
    public long poiId;
    public double weight;
    public String buildingId;
    public String aoiId;
    public String idType;
    public String name;
    public String type;
    public String mallType;
    public int floor;
    public String location;
    public String parentId;
    public String parentDpId;
    public String parentName;
    public String parentMtId;
    public String parentTypeName;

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

    public long m() {
        return poiId;
    }

    public String n() {
        return idType;
    }

    public String y() {
        return name;
    }

    public double F() {
        return weight;
    }

    public String E() {
        return mallType;
    }

    public int k() {
        return floor;
    }

    public String D() {
        return type;
    }

    public String o() {
        return location;
    }

    public String z() {
        return parentId;
    }

    public String g() {
        return parentDpId;
    }

    public String B() {
        return parentName;
    }

    public String A() {
        return parentMtId;
    }

    public String C() {
        return parentTypeName;
    }
}
