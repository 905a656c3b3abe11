/*
 * Carries one product type's routing data: a decision type string and a list of downgrade product
 * types, serialized to JSON under the keys fixed by SerializedName. It is Parcelable, so
 * DecisionData can write these objects as values of its product map.
 */
package com.meituan.android.payrouter.remake.modules.decision.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 支付产品类型在路由体系中的数据补充，如降级产品类型等
 */
@Keep
public class DecisionProductTypeData implements Parcelable {
    @SerializedName("decisionType")
    private String decisionType;

    @SerializedName("downgradeList")
    private List<String> downgradeList;

    public static final Creator<DecisionProductTypeData> CREATOR = new Creator<DecisionProductTypeData>() {
        @Override
        public DecisionProductTypeData createFromParcel(Parcel in) {
            return new DecisionProductTypeData(in);
        }

        @Override
        public DecisionProductTypeData[] newArray(int size) {
            return new DecisionProductTypeData[size];
        }
    };

    /**
     * Reads fields in the order writeToParcel writes them; a null list written by writeStringList
     * reads back as null.
     */
    protected DecisionProductTypeData(Parcel in) {
        decisionType = in.readString();
        downgradeList = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(decisionType);
        dest.writeStringList(downgradeList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDecisionType() {
        return decisionType;
    }

    /**
     * Returns the stored list itself, which may be null.
     */
    public List<String> getDowngradeList() {
        return downgradeList;
    }

    public void setDecisionType(String decisionType) {
        this.decisionType = decisionType;
    }

    public void setDowngradeList(List<String> downgradeList) {
        this.downgradeList = downgradeList;
    }
}
