/*
 * Response body of the user-info APIs in IMsiMtLogin. Account fields sit at the top and the
 * profile sits in a nested MTUserInfo; both classes are marked @MsiSupport.
 */
package com.meituan.msi.adapter.mtlogin;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The logged-in user.
 */
@MsiSupport
public class MtUserInfoResponse {
    public String type;
    public String uuid;
    public String unionId;
    /**
     * UserLoginStatusChangeEvent also carries this nested type.
     */
    public MTUserInfo userInfo;

    /**
     * A user's profile.
     */
    @MsiSupport
    public static class MTUserInfo {
        public String nickName;
        public String avatarUrl;
        public int gender;
        public String province;
        public String city;
        public String country;
        public String language;
        public String token;
        public long userId;
        public String userIdString;
        public String userChannel;
    }
}
