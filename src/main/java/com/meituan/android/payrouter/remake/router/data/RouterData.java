/*
 * Request data for a route: a router type plus a bundle whose keys belong to the business side. It
 * can be made with the constructor, with create, or through Builder. Only the type and the
 * business bundle are written to a parcel, so finalDecisionResult and finalProductData are lost
 * across a parcel round trip.
 */
package com.meituan.android.payrouter.remake.router.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.meituan.android.payrouter.remake.modules.decision.data.DecisionResult;

@Keep
public class RouterData implements Parcelable {

    private DecisionResult finalDecisionResult;

    private String finalProductData;

    // 路由类型，参考RouterManager
    private String routerType;

    // 业务数据，由业务方自己控制key
    private Bundle businessData;

    public static RouterData create(String routerType) {
        RouterData routerData = new RouterData();
        routerData.setRouterType(routerType);
        return routerData;
    }

    // 业务方读写业务数据，不论是否被构建，数据都会正常存取
    public Bundle businessData() {
        // Created on first access, so callers can read and write it whether or not the instance
        // came from the Builder or from a parcel.
        if (businessData == null) {
            businessData = new Bundle();
        }
        return businessData;
    }

    // write头同read
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(routerType);
        // writeBundle accepts a null bundle, and the parcel constructor reads the fields back in
        // this order.
        dest.writeBundle(businessData);
    }

    protected RouterData(Parcel in) {
        routerType = in.readString();
        // The class's own loader is given so that parcelable values stored in the bundle can be
        // resolved when it is read.
        businessData = in.readBundle(getClass().getClassLoader());
    }

    public static final Creator<RouterData> CREATOR = new Creator<RouterData>() {
        @Override
        public RouterData createFromParcel(Parcel in) {
            return new RouterData(in);
        }

        @Override
        public RouterData[] newArray(int size) {
            return new RouterData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public RouterData() {
    }

    public String getRouterType() {
        return routerType;
    }

    public void setRouterType(final String routerType) {
        this.routerType = routerType;
    }

    public static Builder builder(String routerType) {
        Builder v = new Builder();
        v.setRouterType2(routerType);
        return v;
    }

    public static final class Builder {
        // 路由类型，参考RouterManager
        private String routerType;

        private Bundle extras = new Bundle();

        private Bundle businessData = new Bundle();

        public final Builder setRouterType2(String routerType) {
            this.routerType = routerType;
            return this;
        }

        public final Builder setBusinessData(Bundle businessData) {
            // Null is accepted; build then uses the extras bundle in its place.
            this.businessData = businessData;
            return this;
        }

        public final RouterData build() {
            RouterData v = new RouterData();
            v.routerType = this.routerType;
            // The builder's bundle is handed to the result by reference and extras are merged into
            // it, so a caller-supplied bundle is changed in place and two builds share one bundle.
            if (this.businessData == null) {
                this.businessData = this.extras;
            } else {
                this.businessData.putAll(this.extras);
            }
            v.businessData = this.businessData;
            return v;
        }
    }
}
