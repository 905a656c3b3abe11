package com.meituan.android.payrouter.remake.modules.load.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * 加载器数据基类
 *
 */
@Keep
@SuppressWarnings("unused")
public class LoadData implements Parcelable {
    /**
     * 异常代码, 当数据被赋值为该代码, 则认为数据异常
     */
    public static final int LOAD_TYPE_ERROR = 0;
    /**
     * 打开 Activity 代码
     */
    public static final int LOAD_TYPE_ACTIVITY = 1;
    /**
     * 加载 Fragment 代码
     */
    public static final int LOAD_TYPE_FRAGMENT = 2;

    /**
     * 当前 LoadData 具体赋值给了哪个变量: {@link #fragmentLoadData} 还是 {@link #activityLoadData}
     * 故这里传递的值为一个唯一的常量: {@link #LOAD_TYPE_ACTIVITY} 或 {@link #LOAD_TYPE_FRAGMENT}
     */
    private int loadType = LOAD_TYPE_ERROR;
    private final String trace;
    /**
     * 存储 load 类型为 {@link #LOAD_TYPE_ACTIVITY} 的数据
     */
    private final ActivityLoadData activityLoadData;
    /**
     * 存储 load 类型为 {@link #LOAD_TYPE_FRAGMENT} 的数据
     */
    private final FragmentLoadData fragmentLoadData;

    /**
     * Read order must match writeToParcel: type, trace, activity data, fragment data.
     */
    protected LoadData(Parcel in) {
        loadType = in.readInt();
        trace = in.readString();
        activityLoadData = in.readParcelable(ActivityLoadData.class.getClassLoader());
        fragmentLoadData = in.readParcelable(FragmentLoadData.class.getClassLoader());
    }

    public static final Creator<LoadData> CREATOR = new Creator<LoadData>() {
        @Override
        public LoadData createFromParcel(Parcel in) {
            return new LoadData(in);
        }

        @Override
        public LoadData[] newArray(int size) {
            return new LoadData[size];
        }
    };

    /**
     * Both holders are always created, and both are parcelled whatever the load type is.
     */
    public LoadData(String trace) {
        this.trace = trace;
        this.activityLoadData = new ActivityLoadData();
        this.fragmentLoadData = new FragmentLoadData();
    }

    /**
     * 获取用于启动 Activity 的参数实体类
     *
     * @return {@link ActivityLoadData} instance for activities.
     */
    public ActivityLoadData activity() {
        // Calling this only to read still switches the type, and the last of activity() or
        // fragment() wins.
        loadType = LOAD_TYPE_ACTIVITY;
        // The null branch covers a parcel that carried null. The fresh instance is not stored
        // here.
        return activityLoadData == null ? new ActivityLoadData() : activityLoadData;
    }

    /**
     * 获取用于加载 Fragment 的参数实体类
     *
     * @return {@link FragmentLoadData} instance for fragments.
     */
    public FragmentLoadData fragment() {
        // Same rule as activity(): the type flips even on a read-only call.
        loadType = LOAD_TYPE_FRAGMENT;
        return fragmentLoadData == null ? new FragmentLoadData() : fragmentLoadData;
    }

    /**
     * 获取加载类型
     *
     * @return 加载类型
     */
    public int loadType() {
        return loadType;
    }

    public String trace() {
        return trace;
    }

    public static boolean isValid(LoadData loadData) {
        return loadData != null && loadData.loadType() != LOAD_TYPE_ERROR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(loadType);
        dest.writeString(trace);
        dest.writeParcelable(activityLoadData, flags);
        dest.writeParcelable(fragmentLoadData, flags);
    }

}
