package com.meituan.passport.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * A remembered account the login page recommends: who it is, the ticket that logs it in again, and
 * the way (api type) it last logged in.
 */
@Keep
public class RecommendBean implements Parcelable {
    public long userId;
    public String userName;
    public String phoneNum;
    public String avatarUrl;
    public String ticket;
    public int loginType;
    /** 1 for the account that logged in last. */
    public int isLastLogin;
    /** 1 when the account's name is one the system gave, not the user. */
    public int isSystemUsername;
    public long loginTime;

    public RecommendBean() {
    }

    protected RecommendBean(Parcel in) {
        userId = in.readLong();
        userName = in.readString();
        phoneNum = in.readString();
        avatarUrl = in.readString();
        ticket = in.readString();
        loginType = in.readInt();
        isLastLogin = in.readInt();
        isSystemUsername = in.readInt();
        loginTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeString(userName);
        dest.writeString(phoneNum);
        dest.writeString(avatarUrl);
        dest.writeString(ticket);
        dest.writeInt(loginType);
        dest.writeInt(isLastLogin);
        dest.writeInt(isSystemUsername);
        dest.writeLong(loginTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecommendBean> CREATOR = new Creator<RecommendBean>() {
        @Override
        public RecommendBean createFromParcel(Parcel in) {
            return new RecommendBean(in);
        }

        @Override
        public RecommendBean[] newArray(int size) {
            return new RecommendBean[size];
        }
    };
}
