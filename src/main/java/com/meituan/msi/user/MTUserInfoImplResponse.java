package com.meituan.msi.user;

import com.meituan.msi.annotations.MsiSupport;

/**
 * User info of the user center.
 */
@MsiSupport
public class MTUserInfoImplResponse extends com.meituan.msi.adapter.mtlogin.MtUserInfoResponse {

    /**
     * A user's profile with its account state.
     */
    @MsiSupport
    public static class MTUserInfoImpl extends com.meituan.msi.adapter.mtlogin.MtUserInfoResponse.MTUserInfo {
        public String phoneNumber;
        public int hasPassword;
        public int safetyLevel;
        public boolean isNewUser;
    }
}
