/*
 * Parcelable value passed to an adapter's onInvoke, carrying the destination type of the route's
 * previous invoke.
 */
package com.meituan.android.payrouter.remake.router.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class InvokeInfo implements Parcelable {
    /**
     * AdapterRouterContext sets this to an empty string on a context's first invoke and to the
     * previous destination type after that.
     */
    private String downgradeFrom;

    public InvokeInfo() {
    }

    protected InvokeInfo(Parcel in) {
        // Reads the single string in the same order writeToParcel writes it; a null value
        // round-trips as null.
        downgradeFrom = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(downgradeFrom);
    }

    public static final Creator<InvokeInfo> CREATOR = new Creator<InvokeInfo>() {
        @Override
        public InvokeInfo createFromParcel(Parcel in) {
            return new InvokeInfo(in);
        }

        @Override
        public InvokeInfo[] newArray(int size) {
            return new InvokeInfo[size];
        }
    };

    public String getDowngradeFrom() {
        return downgradeFrom;
    }

    public void setDowngradeFrom(String downgradeFrom) {
        this.downgradeFrom = downgradeFrom;
    }
}
