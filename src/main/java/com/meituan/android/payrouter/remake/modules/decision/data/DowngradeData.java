/*
 * Names a downgrade target: a destination product type, an optional adapter type and an optional
 * Bundle of extras, plus a transient flag marking data passed in by the business side. The create
 * factories store a non-empty downgrade info string in a new Bundle under one fixed key, and
 * getDowngradeInfo reads it back. DecisionResult extends this class and writes these fields first
 * in its own parcel.
 */
package com.meituan.android.payrouter.remake.modules.decision.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

/**
 * 降级数据
 */
@Keep
public class DowngradeData implements Parcelable {

    // 业务方传进来的降级数据扩展项
    private static final String DOWNGRADE_INFO = "downgrade_info";

    // 是否是业务方传入的降级结果
    private transient boolean fromBusiness;

    private String destProductType;
    private String destAdapterType;

    // Left out of the JSON text of toString: Gson cannot write a Bundle.
    private transient Bundle downgradeExtras;

    public DowngradeData() {

    }

    /**
     * A null argument gives an empty instance. The Bundle is shared, not copied, and fromBusiness
     * is not carried over.
     */
    public DowngradeData(DowngradeData downgradeData) {
        if (downgradeData != null) {
            destProductType = downgradeData.getDestProductType();
            destAdapterType = downgradeData.getDestAdapterType();
            downgradeExtras = downgradeData.getDowngradeExtras();
        }
    }

    public static DowngradeData create(String destProductType) {
        return create(destProductType, null, null);
    }

    public static DowngradeData create(String destProductType, String destAdapterType) {
        return create(destProductType, destAdapterType, null);
    }

    /**
     * A null or empty downgradeInfo leaves the extras null instead of creating an empty Bundle.
     */
    public static DowngradeData create(String destProductType, String destAdapterType, String downgradeInfo) {
        DowngradeData data = new DowngradeData();
        data.setDestProductType(destProductType);
        data.setDestAdapterType(destAdapterType);
        if (!TextUtils.isEmpty(downgradeInfo)) {
            Bundle extras = new Bundle();
            extras.putString(DOWNGRADE_INFO, downgradeInfo);
            data.setDowngradeExtras(extras);
        }

        return data;
    }

    /**
     * Only the destination product is required; the adapter may be empty.
     */
    public static boolean isValid(DowngradeData downgradeData) {
        return downgradeData != null && !TextUtils.isEmpty(downgradeData.getDestProductType());
    }

    /**
     * Sets the flag on the passed instance itself. A null argument becomes a new empty instance
     * with the flag set, which isValid still rejects.
     */
    public static DowngradeData wrapDowngradeDataFromBusiness(DowngradeData downgradeData) {
        if (downgradeData == null) {
            downgradeData = new DowngradeData();
        }
        downgradeData.setFromBusiness(true);

        return downgradeData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * fromBusiness is not part of the parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(destProductType);
        dest.writeString(destAdapterType);
        dest.writeBundle(downgradeExtras);
    }

    /**
     * getClass() is the runtime class, so for a DecisionResult the Bundle is read with that
     * class's loader.
     */
    protected DowngradeData(Parcel in) {
        destProductType = in.readString();
        destAdapterType = in.readString();
        downgradeExtras = in.readBundle(getClass().getClassLoader());
    }

    public static final Creator<DowngradeData> CREATOR = new Creator<DowngradeData>() {
        @Override
        public DowngradeData createFromParcel(Parcel in) {
            return new DowngradeData(in);
        }

        @Override
        public DowngradeData[] newArray(int size) {
            return new DowngradeData[size];
        }
    };

    public String getDestAdapterType() {
        return destAdapterType;
    }

    public String getDestProductType() {
        return destProductType;
    }

    public Bundle getDowngradeExtras() {
        return downgradeExtras;
    }

    /**
     * Returns an empty string both when there are no extras and when the key is missing.
     */
    public String getDowngradeInfo() {
        return downgradeExtras != null ? downgradeExtras.getString(DOWNGRADE_INFO, "") : "";
    }

    public boolean isFromBusiness() {
        return fromBusiness;
    }

    public void setDestAdapterType(String destAdapterType) {
        this.destAdapterType = destAdapterType;
    }

    public void setDestProductType(String destProductType) {
        this.destProductType = destProductType;
    }

    public void setDowngradeExtras(Bundle downgradeExtras) {
        this.downgradeExtras = downgradeExtras;
    }

    public void setFromBusiness(boolean fromBusiness) {
        this.fromBusiness = fromBusiness;
    }
}
