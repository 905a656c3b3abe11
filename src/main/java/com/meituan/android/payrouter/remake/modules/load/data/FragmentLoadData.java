/*
 * Holds what is needed to show a fragment: its fully qualified class name, a tag and an arguments
 * Bundle, and carries them across a Parcel. The setters fill the fields, the getters read them
 * back, and writeToParcel with the Parcel constructor move all three fields in the same fixed
 * order.
 */
package com.meituan.android.payrouter.remake.modules.load.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

/**
 * {@link LoadData#fragment()} 时需要使用的数据类
 */
@Keep
public class FragmentLoadData implements Parcelable {
    /**
     * 存储要加载的 {@link androidx.fragment.app.Fragment} 的名称 (必须带包名路径)
     * see at {@link LoadData#fragment()}
     */
    private String fragmentClz;
    /**
     * 存储要加载的 {@link androidx.fragment.app.Fragment} 时的 tag
     */
    private String fragmentTag;
    /**
     * 存储要加载的 {@link androidx.fragment.app.Fragment} 时需要传递的 arguments
     */
    private Bundle fragmentArgs;

    public FragmentLoadData() {
    }

    protected FragmentLoadData(Parcel in) {
        fragmentClz = in.readString();
        fragmentTag = in.readString();
        // The Bundle is read with the class loader of this object's runtime class, so Parcelable
        // values inside the arguments are resolved through that loader.
        fragmentArgs = in.readBundle(getClass().getClassLoader());
    }

    public static final Creator<FragmentLoadData> CREATOR = new Creator<FragmentLoadData>() {
        @Override
        public FragmentLoadData createFromParcel(Parcel in) {
            return new FragmentLoadData(in);
        }

        @Override
        public FragmentLoadData[] newArray(int size) {
            return new FragmentLoadData[size];
        }
    };

    public Bundle getFragmentArgs() {
        return fragmentArgs;
    }

    public String getFragmentClz() {
        return fragmentClz;
    }

    public String getFragmentTag() {
        return fragmentTag;
    }

    @SuppressWarnings("unused")
    public void setFragmentArgs(Bundle fragmentArgs) {
        this.fragmentArgs = fragmentArgs;
    }

    @SuppressWarnings("SameParameterValue")
    public void setFragmentClz(Class<? extends Fragment> clz) {
        // Stores Class.getName(), the binary name, so a nested fragment class is recorded in its
        // Outer$Inner form.
        this.fragmentClz = clz.getName();
    }

    /**
     * The string is stored as given with no check, so it must already be a full class name
     * including the package.
     */
    public void setFragmentClz(String clz) {
        this.fragmentClz = clz;
    }

    public void setFragmentTag(String fragmentTag) {
        this.fragmentTag = fragmentTag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of class name, tag and Bundle must match the read order in the Parcel
        // constructor, or the fields are read into the wrong slots.
        dest.writeString(fragmentClz);
        dest.writeString(fragmentTag);
        dest.writeBundle(fragmentArgs);
    }
}
