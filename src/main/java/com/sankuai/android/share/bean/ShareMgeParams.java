/*
 * Packs an integer channel and two Params blocks into an Android Parcel and rebuilds them through
 * the CREATOR fields. Each Params block holds title, content, link and image URL strings. The
 * write methods and the Parcel constructors must keep the same field order, because a Parcel is
 * read back strictly in sequence.
 */
package com.sankuai.android.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareMgeParams implements Parcelable {
    private int channel;
    private Params primaryParams;
    private Params secondaryParams;

    public ShareMgeParams() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.channel);
        // writeParcelable accepts null, so either Params block may be absent, and it is then read
        // back as null.
        dest.writeParcelable(this.primaryParams, flags);
        dest.writeParcelable(this.secondaryParams, flags);
    }

    public static final Creator<ShareMgeParams> CREATOR = new Creator<ShareMgeParams>() {
        @Override
        public ShareMgeParams createFromParcel(Parcel source) {
            return new ShareMgeParams(source);
        }

        @Override
        public ShareMgeParams[] newArray(int size) {
            return new ShareMgeParams[size];
        }
    };

    /**
     * Reads channel, primary and secondary in the same order writeToParcel wrote them; swapping
     * two reads would put the wrong block in each field.
     */
    protected ShareMgeParams(Parcel in) {
        this.channel = in.readInt();
        // The Params class loader lets the Parcel find the nested class when it recreates each
        // block.
        this.primaryParams = in.readParcelable(Params.class.getClassLoader());
        this.secondaryParams = in.readParcelable(Params.class.getClassLoader());
    }

    public static class Params implements Parcelable {
        public String title;
        public String content;
        public String link;
        public String imageUrl;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.content);
            dest.writeString(this.link);
            dest.writeString(this.imageUrl);
        }

        protected Params(Parcel in) {
            this.title = in.readString();
            this.content = in.readString();
            this.link = in.readString();
            this.imageUrl = in.readString();
        }

        public static final Creator<Params> CREATOR = new Creator<Params>() {
            @Override
            public Params createFromParcel(Parcel source) {
                return new Params(source);
            }

            @Override
            public Params[] newArray(int size) {
                return new Params[size];
            }
        };
    }
}
