/*
 * Describes one download as a Parcelable passed to the download service: a url fixed at
 * construction, plus an optional dir, name and description.
 */
package com.meituan.android.downloadmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What to download: the url, and the folder and file name to save it as (the url's last path
 * segment when no name is given).
 */
public class Request implements Parcelable {

    /**
     * Final because the service keys its tasks and callbacks by this url.
     */
    private final String url;
    private String dir;
    private String name;
    private String description;

    public Request(String url) {
        this.url = url;
    }

    /**
     * Reads the fields in the order writeToParcel writes them (url, dir, name, description);
     * changing one order without the other mixes up the fields.
     */
    protected Request(Parcel in) {
        url = in.readString();
        dir = in.readString();
        name = in.readString();
        description = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public String getDir() {
        return dir;
    }

    /**
     * The service saves into this folder and creates it if it is missing.
     */
    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getName() {
        return name;
    }

    /**
     * When this is empty, the service falls back to the url's last path segment and then to a
     * fixed name.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(dir);
        dest.writeString(name);
        dest.writeString(description);
    }

    public static final Creator<Request> CREATOR = new Creator<Request>() {
        @Override
        public Request createFromParcel(Parcel in) {
            return new Request(in);
        }

        @Override
        public Request[] newArray(int size) {
            return new Request[size];
        }
    };
}
