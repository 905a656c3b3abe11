/*
 * A platform Location that also carries the SDK's status, coordinate type, scene, origin, address,
 * city and POI/AOI data. The copy constructor also copies these extras when its source is an
 * MtLocation. Plain accessors expose each field without checks.
 */
package com.meituan.android.common.locate;

import android.location.Location;
import android.os.Bundle;

import com.meituan.android.common.locate.model.AOI;
import com.meituan.android.common.locate.model.MTAddress;
import com.meituan.android.common.locate.model.OpenCity;
import com.meituan.android.common.locate.model.POI;

import java.util.ArrayList;

/**
 * A location with the SDK's extras: status code, coordinate type (0 WGS-84, 1 GCJ-02), where it
 * came from, the scene that produced it (1 = fast location), address, city, POIs and AOIs.
 */
public class MtLocation extends Location {
    public static final int GPS_SUCCESS = 0;
    public static final int COORDINATE_WGS84 = 0;
    public static final int COORDINATE_GCJ02 = 1;

    /**
     * Stays 0 (GPS_SUCCESS) in a copy of a plain Location, so such copies count as successful
     * fixes.
     */
    private int statusCode;
    /**
     * Defaults to WGS-84; a copy of a plain Location keeps this default.
     */
    private int coordinateType = COORDINATE_WGS84;
    private int locationScene;
    private String from;
    private String source;
    private MTAddress mtAddress;
    private OpenCity openCity;
    private ArrayList<POI> poiList;
    private ArrayList<AOI> aoiList;

    /** A location without a fix: only the provider and the status code. */
    public MtLocation(String provider, int statusCode) {
        // Latitude, longitude and time keep the platform defaults, so such a location carries no
        // usable fix.
        super(provider);
        this.statusCode = statusCode;
    }

    /** A copy of a location, with the SDK's extras when it is an MtLocation. */
    public MtLocation(Location location) {
        // The platform constructor copies provider, coordinates, time, accuracy and the other
        // Location fields.
        super(location);
        if (location instanceof MtLocation) {
            MtLocation other = (MtLocation) location;
            statusCode = other.statusCode;
            coordinateType = other.coordinateType;
            locationScene = other.locationScene;
            from = other.from;
            source = other.source;
            // Address, city and the POI/AOI lists are shared references, not deep copies, so
            // changing a list through the copy also changes the source.
            mtAddress = other.mtAddress;
            openCity = other.openCity;
            poiList = other.poiList;
            aoiList = other.aoiList;
        }
        // The copy gets its own Bundle, so LastKnownLocationCache.enhance can put keys into it
        // without touching the source's extras.
        if (location.getExtras() != null) setExtras(new Bundle(location.getExtras()));
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getCoordinateType() {
        return coordinateType;
    }

    public void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
    }

    public int getLocationScene() {
        return locationScene;
    }

    public void setLocationScene(int locationScene) {
        this.locationScene = locationScene;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public MTAddress getMtAddress() {
        return mtAddress;
    }

    public void setMtAddress(MTAddress mtAddress) {
        this.mtAddress = mtAddress;
    }

    public OpenCity getOpenCity() {
        return openCity;
    }

    public void setOpenCity(OpenCity openCity) {
        this.openCity = openCity;
    }

    public ArrayList<POI> getPoiList() {
        return poiList;
    }

    public void setPoiList(ArrayList<POI> poiList) {
        this.poiList = poiList;
    }

    public ArrayList<AOI> getAoiList() {
        return aoiList;
    }

    public void setAoiList(ArrayList<AOI> aoiList) {
        this.aoiList = aoiList;
    }
}
