/*
 * Holds the state of one indoor building as a mutable value: identifiers, names, floor lists, the
 * active floor selection and a status, all filled in through setters and read back through the
 * IIndoorBuilding getters. setDefaultFloorName ties the lists together: it finds the name's
 * position in indoorFloorNames and reads indoorFloorNums at that position to set activeIndex and
 * defaultFloorNum, so both lists must be set before it is called. The active floor is tracked
 * twice, as an int index and a string ID, and resetActiveIndex clears both together.
 * getIndoorLevelList returns a copy, while the other list getters return the stored list.
 */
package com.sankuai.meituan.mapsdk.core;

import android.text.TextUtils;

import com.sankuai.meituan.mapsdk.maps.interfaces.IIndoorBuilding;
import com.sankuai.meituan.mapsdk.maps.model.IndoorBuildingStatus;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class IndoorBuildingImpl implements IIndoorBuilding {
    /**
     * Position into the floor lists; it starts at 0 as an int field and is -1 after a reset.
     */
    public int activeIndex;
    public String buildingId;
    public String customFloorName;
    public String defaultFloorName;
    public List<String> indoorLevelList;
    public String name;
    public String poiId;
    public String poiIdEncrypt;
    public String activeIndexId;
    public String defaultFloorNum;
    public String extraData;
    public List<String> floorIndexIDs;
    /**
     * Read at the same position as indoorFloorNums by setDefaultFloorName, so entry i of each list
     * describes the same floor.
     */
    public List<String> indoorFloorNames;
    public List<String> indoorFloorNums;
    /**
     * Starts as unknown, so both isOverviewSelected and isStatusNormal return false until
     * setStatus is called.
     */
    public IndoorBuildingStatus status = IndoorBuildingStatus.INDOOR_STATUS_UNKNOWN;

    public final boolean isOverviewSelected() {
        return this.status == IndoorBuildingStatus.INDOOR_STATUS_OVERVIEW_SELECTED;
    }

    public final boolean isStatusNormal() {
        return this.status == IndoorBuildingStatus.INDOOR_STATUS_NORMAL;
    }

    /**
     * With false this does nothing; with true it sets the int and string markers to -1 and "-1"
     * together so they stay in step.
     */
    public final void resetActiveIndex(boolean reset) {
        if (reset) {
            this.activeIndex = -1;
            this.activeIndexId = "-1";
        }
    }

    @Override
    public final int getActiveIndex() {
        return this.activeIndex;
    }

    @Override
    public final String getActiveIndexId() {
        return this.activeIndexId;
    }

    @Override
    public final String getBuildingId() {
        return this.buildingId;
    }

    @Override
    public final String getCustomFloorName() {
        return this.customFloorName;
    }

    @Override
    public final String getDefaultFloorName() {
        return this.defaultFloorName;
    }

    @Override
    public final String getDefaultFloorNum() {
        return this.defaultFloorNum;
    }

    @Override
    public final String getExtraData() {
        return this.extraData;
    }

    @Override
    public final List<String> getIndoorFloorIndexIDs() {
        return this.floorIndexIDs;
    }

    @Override
    public final List<String> getIndoorFloorNames() {
        return this.indoorFloorNames;
    }

    @Override
    public final List<String> getIndoorFloorNums() {
        return this.indoorFloorNums;
    }

    @Override
    public final List<String> getIndoorLevelList() {
        // A null list passes through as null; otherwise a new ArrayList is returned, so callers
        // who change it leave the stored list untouched.
        List<String> list = this.indoorLevelList;
        if (list == null) {
            return null;
        }
        return new ArrayList<>(list);
    }

    @Override
    public final LatLng getLatLng() {
        // Always null; toString prints null for latLng for the same reason.
        return null;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final String getPoiId() {
        return this.poiId;
    }

    @Override
    public final String getPoiIdEncrypt() {
        return this.poiIdEncrypt;
    }

    @Override
    public final IndoorBuildingStatus getStatus() {
        return this.status;
    }

    /**
     * Negative values are ignored, so this cannot clear the selection: with activeIndex 2,
     * setActiveIndex(-1) leaves 2, and only resetActiveIndex(true) yields -1.
     */
    public final void setActiveIndex(int i) {
        if (i >= 0) {
            this.activeIndex = i;
        }
    }

    public final void setActiveIndexId(String str) {
        // Unlike setActiveIndex, this accepts any value, including null.
        this.activeIndexId = str;
    }

    public final void setBuildingId(String str) {
        this.buildingId = str;
    }

    public final void setCustomFloorName(String str) {
        this.customFloorName = str;
    }

    // Also selects the matching floor index and floor number when the name is known.
    public final void setDefaultFloorName(String str) {
        // A null or empty name returns at once, keeping the previous defaultFloorName, activeIndex
        // and defaultFloorNum.
        if (!TextUtils.isEmpty(str)) {
            this.defaultFloorName = str;
            List<String> floorNames = this.indoorFloorNames;
            if (floorNames != null && floorNames.size() > 0) {
                // Example: names ["B1","F1","F2"] and nums ["-1","1","2"] with "F1" give index 1,
                // so activeIndex becomes 1 and defaultFloorNum "1". A name not in the list is
                // still stored, but index and number stay as they were.
                int indexOf = this.indoorFloorNames.indexOf(this.defaultFloorName);
                if (indexOf >= 0) {
                    if (indexOf >= 0) {
                        this.activeIndex = indexOf;
                    }
                    List<String> floorNums = this.indoorFloorNums;
                    if (floorNums != null && floorNums.size() > 0) {
                        // indoorFloorNums needs an entry at this position, or get throws
                        // IndexOutOfBoundsException.
                        String floorNum = this.indoorFloorNums.get(indexOf);
                        // An empty or null number keeps the previous defaultFloorNum.
                        if (!TextUtils.isEmpty(floorNum)) {
                            this.defaultFloorNum = floorNum;
                        }
                    }
                }
            }
        }
    }

    public final void setExtraData(String str) {
        this.extraData = str;
    }

    public final void setFloorIndexIDs(List<String> list) {
        this.floorIndexIDs = list;
    }

    public final void setIndoorFloorNames(List<String> list) {
        // Set this and the floor numbers before setDefaultFloorName, which reads both.
        this.indoorFloorNames = list;
    }

    public final void setIndoorFloorNums(List<String> list) {
        this.indoorFloorNums = list;
    }

    public final void setIndoorLevelList(List<String> list) {
        this.indoorLevelList = list;
    }

    public final void setName(String str) {
        this.name = str;
    }

    public final void setPoiId(String str) {
        this.poiId = str;
    }

    public final void setPoiIdEncrypt(String str) {
        this.poiIdEncrypt = str;
    }

    public final void setStatus(IndoorBuildingStatus indoorBuildingStatus) {
        // No null check; a null status makes both status predicates return false.
        this.status = indoorBuildingStatus;
    }

    @Override
    public final String toString() {
        // The poiId value is labelled mPoiId, and poiIdEncrypt is not printed.
        StringBuilder stringBuilder = new StringBuilder("IndoorBuildingImpl{");
        stringBuilder.append("status=");
        stringBuilder.append(this.status);
        stringBuilder.append(", buildingId=");
        stringBuilder.append(this.buildingId);
        stringBuilder.append(", mPoiId=");
        stringBuilder.append(this.poiId);
        stringBuilder.append(", name=");
        stringBuilder.append(this.name);
        stringBuilder.append(", latLng=");
        stringBuilder.append((Object) null);
        stringBuilder.append(", indoorLevelList=");
        stringBuilder.append(this.indoorLevelList);
        stringBuilder.append(", activeIndex=");
        stringBuilder.append(this.activeIndex);
        stringBuilder.append(", indoorFloorNames=");
        stringBuilder.append(this.indoorFloorNames);
        stringBuilder.append(", indoorFloorNums=");
        stringBuilder.append(this.indoorFloorNums);
        stringBuilder.append(", defaultFloorName=");
        stringBuilder.append(this.defaultFloorName);
        stringBuilder.append(", defaultFloorNum=");
        stringBuilder.append(this.defaultFloorNum);
        stringBuilder.append(", customFloorName=");
        stringBuilder.append(this.customFloorName);
        stringBuilder.append(", extraData=");
        stringBuilder.append(this.extraData);
        stringBuilder.append(", activeIndexId=");
        stringBuilder.append(this.activeIndexId);
        stringBuilder.append(", floorIndexIDs=");
        stringBuilder.append(this.floorIndexIDs);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
