/*
 * Enumerates the reasons a share can fail, each pairing a numeric code with a short English
 * message. The codes are grouped by thousands: 1xxx for data and environment, 2xxx for
 * permissions, and 3xxx for saving the poster.
 */
package com.sankuai.android.share.constant;

/**
 * Why a share failed, as handed to BaseShareCallback.share and SelectShareData.errorCode.
 */
public enum ShareErrorCode {
    Data(1001, "share data is invalid"),
    NullBean(1002, "share bean is null"),
    EmptyUrl(1003, "share url is empty"),
    NoNetwork(1004, "network is unavailable"),
    AppNotInstalled(1005, "app is not installed"),
    FailedApplyPermission(2001, "permission was not granted"),
    FailedApplyPrvicyAPI(2002, "privacy api was refused"),
    ErrorFailedSavePoster(3001, "poster could not be saved");

    private final int code;
    private final String message;

    ShareErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Gives text such as "1003 share url is empty".
        return code + " " + message;
    }
}
