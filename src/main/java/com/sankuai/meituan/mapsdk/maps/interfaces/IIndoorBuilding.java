package com.sankuai.meituan.mapsdk.maps.interfaces;

import com.sankuai.meituan.mapsdk.maps.model.IndoorBuildingStatus;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import java.util.List;

/**
 * An indoor building on the map: its floors, the active floor, its place and its display status.
 */
public interface IIndoorBuilding {

    int getActiveIndex();

    String getActiveIndexId();

    String getBuildingId();

    String getCustomFloorName();

    String getDefaultFloorName();

    String getDefaultFloorNum();

    String getExtraData();

    List<String> getIndoorFloorIndexIDs();

    List<String> getIndoorFloorNames();

    List<String> getIndoorFloorNums();

    List<String> getIndoorLevelList();

    LatLng getLatLng();

    String getName();

    String getPoiId();

    String getPoiIdEncrypt();

    IndoorBuildingStatus getStatus();
}
