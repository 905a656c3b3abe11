/*
 * Parcelable form of a lifecycle event. writeToParcel stores the lifecycle name, appId and target
 * path as three strings, and the Parcel constructor reads them back in that same order.
 */
package com.meituan.msc.modules.api.appLifecycle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 跨进程传递的生命周期事件
 */
public class MSCAppLifecycleParcel implements Parcelable {
    public final MSCAppLifecycle lifecycle;
    public final String appId;
    public final MSCAppLifecycleParams params;

    public MSCAppLifecycleParcel(MSCAppLifecycle lifecycle, String appId, MSCAppLifecycleParams params) {
        this.lifecycle = lifecycle;
        this.appId = appId;
        this.params = params;
    }

    protected MSCAppLifecycleParcel(Parcel in) {
        String name = in.readString();
        // A name unknown to MSCAppLifecycle makes valueOf throw IllegalArgumentException; a null
        // name gives a null lifecycle.
        this.lifecycle = name != null ? MSCAppLifecycle.valueOf(name) : null;
        this.appId = in.readString();
        // Reading always builds a params object, so params written as null come back as params
        // with a null targetPath.
        this.params = new MSCAppLifecycleParams(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lifecycle != null ? lifecycle.name() : null);
        dest.writeString(appId);
        dest.writeString(params != null ? params.targetPath : null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MSCAppLifecycleParcel> CREATOR = new Creator<MSCAppLifecycleParcel>() {
        @Override
        public MSCAppLifecycleParcel createFromParcel(Parcel in) {
            return new MSCAppLifecycleParcel(in);
        }

        @Override
        public MSCAppLifecycleParcel[] newArray(int size) {
            return new MSCAppLifecycleParcel[size];
        }
    };
}
