/*
 * Event payload holding a status, a uuid and the same profile type the user-info response uses.
 */
package com.meituan.msi.adapter.mtlogin;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The user logged in, out, or changed (onUserLoginStatusChange).
 */
@MsiSupport
public class UserLoginStatusChangeEvent {
    public static final String STATUS_LOGIN = "login";
    public static final String STATUS_LOGOUT = "logout";
    public static final String STATUS_UPDATE = "update";
    public static final String STATUS_UNKNOWN = "unknown";

    /**
     * A plain String. The four STATUS_ constants list its values, but nothing here restricts it to
     * them.
     */
    public String status;
    public String uuid;
    public MtUserInfoResponse.MTUserInfo userInfo;
}
