/*
 * Gson-serializable address record holding location, ids and display fields, with equality matched
 * to the address's granularity. equals requires the same addressType and equal positive city ids.
 * It then compares nothing more for city-level addresses, area ids for area-level ones, and
 * address text plus coordinates within a tolerance for all others. toString renders the record as
 * JSON.
 */
package com.sankuai.meituan.address;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.base.JsonConfig;
import com.meituan.android.common.unionid.oneid.cache.AddressTypeUtils;

import java.util.List;

@Keep
public class PTAddressInfo {
    public static final String CHANNEL_PT = "pt";
    static final float DOUBLE_ACCURACY = 1.0E-6f;
    public float accuracy;
    @SerializedName("encryptId")
    public String addressEncrypId;
    @SerializedName("id")
    public long addressId;
    public AddressTag addressTag;
    public List<JsonObject> addressTagList;
    public long areaId;
    public String categoryMappingType;
    public int changeType;
    public long cityId;
    public long createTime;
    public String extraData;
    public boolean fromLocate;
    public String gender;
    public String houseNumber;
    public double latitude;
    @Nullable
    public LocationInfo locationInfo;
    public double longitude;
    public String mapCategory;
    public String mtPoiId;
    public String name;
    public String phone;
    public String regeoDetail;
    @Nullable
    public METSceneInfo sceneInfo;
    public String cityName = "";
    public String areaName = "";
    public String businessAreaId = "";
    public String businessAreaName = "";
    public String address = "";
    public int addressType = 0;
    public PTAddressSource sourceType = PTAddressSource.SOURCE_TYPE_USER_CHOOSE;
    public String channel = "";

    @Keep
    public static class AddressTag {
        public int tagId;
        public String tagName;
    }

    @Keep
    public static class LocationInfo {
        public String formattedDetailId = "";
    }

    @Override // java.lang.Object
    public boolean equals(@Nullable Object obj) {
        if (obj != null && getClass() == obj.getClass()) {
            if (this == obj) {
                return true;
            }
            PTAddressInfo pTAddressInfo = (PTAddressInfo) obj;
            if (pTAddressInfo.addressType != this.addressType) {
                return false;
            }
            long j = pTAddressInfo.cityId;
            // A zero or negative cityId on either side makes two distinct objects unequal even
            // when every other field matches.
            if (j <= 0 || this.cityId <= 0 || j != this.cityId) {
                return false;
            }
            // These level checks use obj's addressType, which equals this one's once the check
            // above has passed.
            if (AddressTypeUtils.isCityLevel(pTAddressInfo.addressType)) {
                return true;
            }
            if (AddressTypeUtils.isAreaLevel(pTAddressInfo.addressType)) {
                return pTAddressInfo.areaId == this.areaId;
            } else if (TextUtils.isEmpty(pTAddressInfo.address) || !TextUtils.equals(pTAddressInfo.address, this.address) || Math.abs(pTAddressInfo.latitude - this.latitude) > 1.0E-6f || Math.abs(pTAddressInfo.longitude - this.longitude) > 1.0E-6f) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public boolean isValidAddress() {
        // A coordinate within 1e-6 of zero on either axis counts as missing, so any point on the
        // equator or the zero meridian is invalid.
        return !TextUtils.isEmpty(this.address) && Math.abs(this.latitude) > 1.0E-6f && Math.abs(this.longitude) > 1.0E-6f;
    }

    @Override // java.lang.Object
    public String toString() {
        try {
            return JsonConfig.gson.toJson(this);
        } catch (Exception unused) {
            return "";
        }
    }
}
