/*
 * Response type of getAddressInfo and getAddressInfoSync. It holds a flat set of address, contact
 * and coordinate fields plus two nested @MsiSupport types, with no logic.
 */
package com.meituan.msi.addapter.cityinfo;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiSupport;
import java.util.List;

/**
 * The selected delivery address.
 */
@MsiSupport
public class AddressInfoResponse {
    public String addressId;
    public int type;
    public int source;
    public long cityID;
    public String cityName;
    public long areaId;
    public String areaName;
    public String address;
    public String mapCategory;
    public String houseNumber;
    public String gender;
    public String name;
    public String phone;
    public String addressTag;
    /**
     * Tags stay as raw Gson JsonObject values, so their keys pass through without a typed class.
     */
    public List<JsonObject> addressTagList;
    public double latitude;
    public double longitude;
    public float accuracy;
    public long createTime;
    public String channel;
    public String extraData;
    public int changeType;
    public String encryptId;
    public boolean fromLocate;
    /**
     * Both nested objects are null unless set. cityInfo holds a latitude and longitude separate
     * from the address's own.
     */
    public LocationInfo locationInfo;
    public AddressCityInfo cityInfo;
    public String mtPoiId;
    public String categoryMappingType;

    /**
     * Where the address was located.
     */
    @MsiSupport
    public static class LocationInfo {
        public String formattedDetailId;
    }

    /**
     * Centre of the address's city.
     */
    @MsiSupport
    public static class AddressCityInfo {
        public double latitude;
        public double longitude;
    }
}
