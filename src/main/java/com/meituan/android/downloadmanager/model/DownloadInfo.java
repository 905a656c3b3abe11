package com.meituan.android.downloadmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The state of one download: its url, the file it is saved to, and the bytes done of the total
 * (-1 while the size is unknown).
 */
public class DownloadInfo implements Parcelable {

    public static final int STATUS_START = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_COMPLETE = 3;

    public String url;
    public String filePath;
    public long currentBytes;
    public long totalBytes = -1;
    public int status;

    public DownloadInfo() {
    }

    protected DownloadInfo(Parcel in) {
        url = in.readString();
        filePath = in.readString();
        currentBytes = in.readLong();
        totalBytes = in.readLong();
        status = in.readInt();
    }

    /**
     * Percent done, or -1 while the size is unknown.
     */
    public int getProgress() {
        return totalBytes > 0 ? (int) (currentBytes * 100 / totalBytes) : -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(filePath);
        dest.writeLong(currentBytes);
        dest.writeLong(totalBytes);
        dest.writeInt(status);
    }

    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel in) {
            return new DownloadInfo(in);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };
}
