package com.meituan.msi.addapter.cityinfo;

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
    public int gender;
    public String name;
    public String phone;
    public String addressTag;
    public List<Object> addressTagList;
    public double latitude;
    public double longitude;
    public double accuracy;
    public long createTime;
    public String channel;
    public String extraData;
    public int changeType;
    public String encryptId;
    public boolean fromLocate;
    public LocationInfo locationInfo;
    public AddressCityInfo cityInfo;
    public long mtPoiId;
    public int categoryMappingType;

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
