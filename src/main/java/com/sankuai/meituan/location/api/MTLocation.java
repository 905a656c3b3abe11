/*
 * Extends the platform Location with what this app attaches to a fix: a result status, the datum
 * of its coordinates, an indoor guess with a score, and an extra-info string. A fix built from a
 * device Location starts as SUCCESS in WGS84 with an UNKNOWN indoor type until callers set
 * otherwise. Failed results are built from a provider name and then given a non-SUCCESS status.
 */
package com.sankuai.meituan.location.api;

import android.location.Location;

/**
 * A location fix with its status, datum, indoor guess and the extra info JSON of the request.
 */
public class MTLocation extends Location {

    /**
     * Each status carries a fixed int code, exposed by getValue, running from 0 for SUCCESS to 4
     * for SERVER_ERROR.
     */
    public enum LocationStatus {
        SUCCESS(0), PERMISSION_DENIED(1), LOCATION_DISABLED(2), TIMEOUT(3), SERVER_ERROR(4);

        private final int value;

        LocationStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** 0 WGS84 (what the device reports), 1 GCJ02. */
    public enum CoordinateType {
        WGS84(0), GCJ02(1);

        private final int value;

        CoordinateType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum IndoorType {
        UNKNOWN, INDOOR, OUTDOOR
    }

    /**
     * These defaults make every new instance a successful WGS84 fix of unknown indoor type; both
     * constructors keep them, so a failed result must set its status explicitly.
     */
    private LocationStatus statusCode = LocationStatus.SUCCESS;
    private CoordinateType coordinateType = CoordinateType.WGS84;
    private IndoorType indoorType = IndoorType.UNKNOWN;
    private double indoorScore;
    private String extraInfo;

    public MTLocation(String provider) {
        super(provider);
    }

    public MTLocation(Location location) {
        super(location);
    }

    public LocationStatus getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(LocationStatus statusCode) {
        this.statusCode = statusCode;
    }

    public CoordinateType getCoordinateType() {
        return coordinateType;
    }

    public void setCoordinateType(CoordinateType coordinateType) {
        this.coordinateType = coordinateType;
    }

    public IndoorType getIndoorType() {
        return indoorType;
    }

    public double getIndoorScore() {
        return indoorScore;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /** The time of the fix, in milliseconds since the epoch. */
    public long getTimestamp() {
        // Reads the platform Location time, so a copy made with the Location constructor keeps the
        // device's fix time.
        return getTime();
    }
}
