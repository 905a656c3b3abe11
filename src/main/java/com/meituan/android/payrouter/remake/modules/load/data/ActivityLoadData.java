/*
 * Parcelable, so it can travel in Intents and saved state. writeToParcel and the Parcel
 * constructor handle the fields in the same order (intent, request code, query map). The setters
 * return this so loads can be built in one chain.
 */
package com.meituan.android.payrouter.remake.modules.load.data;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * How a route opens its page as an Activity: the Intent, the query parameters added to its data
 * and the request code (0 for the loader's default).
 */
@Keep
public class ActivityLoadData implements Parcelable {
    private Intent intent;
    private int requestCode;
    /**
     * Never null in a newly built instance; getQueryParams hands out this same map, so callers add
     * parameters by putting into it.
     */
    private HashMap<String, String> queryParams = new HashMap<>();

    public ActivityLoadData() {
    }

    @SuppressWarnings("unchecked")
    protected ActivityLoadData(Parcel in) {
        // Uses Intent's class loader so the nested Parcelable can be rebuilt.
        intent = in.readParcelable(Intent.class.getClassLoader());
        requestCode = in.readInt();
        // The map comes back through Java serialization, matching writeSerializable below.
        queryParams = (HashMap<String, String>) in.readSerializable();
    }

    public static final Creator<ActivityLoadData> CREATOR = new Creator<ActivityLoadData>() {
        @Override
        public ActivityLoadData createFromParcel(Parcel in) {
            return new ActivityLoadData(in);
        }

        @Override
        public ActivityLoadData[] newArray(int size) {
            return new ActivityLoadData[size];
        }
    };

    public Intent getIntent() {
        return intent;
    }

    public ActivityLoadData setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ActivityLoadData setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    @Override
    public int describeContents() {
        // 0: the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor; changing one without the other misreads
        // every later field.
        dest.writeParcelable(intent, flags);
        dest.writeInt(requestCode);
        dest.writeSerializable(queryParams);
    }
}
