/*
 * Carries a download error from the service to its clients as a Parcelable exception. Only the
 * message crosses the binder, so the cause and stack trace stay in the service's process.
 */
package com.meituan.android.downloadmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A failed, cancelled or timed-out download, carried across the service boundary as its message.
 */
public class DownloadException extends Exception implements Parcelable {

    public DownloadException(Throwable cause) {
        // The message is the cause's toString, usually its class name and message, because that
        // string is all a client receives.
        super(cause == null ? null : cause.toString(), cause);
    }

    public DownloadException(String message) {
        super(message);
    }

    /**
     * Rebuilt from the message alone, so the cause is null on the receiving side.
     */
    protected DownloadException(Parcel in) {
        super(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getMessage());
    }

    public static final Creator<DownloadException> CREATOR = new Creator<DownloadException>() {
        @Override
        public DownloadException createFromParcel(Parcel in) {
            return new DownloadException(in);
        }

        @Override
        public DownloadException[] newArray(int size) {
            return new DownloadException[size];
        }
    };
}
