/*
 * Nearby-place record in public fields, returned by getters with no checks, defaults or
 * derivation. The parent fields describe the containing place only as given.
 */
package com.meituan.android.common.locate.model;

/**
 * A point of interest near a location (a mall, a building, a shop in it).
 */
public class POI {
    public long poiId;
    public double weight;
    public String buildingId;
    /**
     * aoiId is text here, while AOI.getAoiId returns a long, so linking a POI to its AOI needs a
     * conversion between the two forms.
     */
    public String aoiId;
    public String idType;
    public String name;
    public String type;
    public String mallType;
    /**
     * floor is an int, so an unset floor reads as 0, the same as a floor set to 0 on purpose.
     */
    public int floor;
    public String location;
    /**
     * Nothing here checks that parentId, parentDpId and parentMtId refer to one and the same
     * place.
     */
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

    public String getIdType() {
        return idType;
    }

    public String getName() {
        return name;
    }

    public String getMallType() {
        return mallType;
    }

    public int getFloor() {
        return floor;
    }

    public String getType() {
        return type;
    }

    public String getLocation() {
        return location;
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentDpId() {
        return parentDpId;
    }

    public String getParentName() {
        return parentName;
    }

    public String getParentMtId() {
        return parentMtId;
    }

    public String getParentTypeName() {
        return parentTypeName;
    }
}
