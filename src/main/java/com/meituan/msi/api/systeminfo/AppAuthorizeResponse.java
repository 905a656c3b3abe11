/*
 * Answer of an authorization query. Each permission is a boxed Boolean, so a field can stay null
 * as well as being true or false.
 */
package com.meituan.msi.api.systeminfo;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Which permissions the app holds.
 */
@MsiSupport
public class AppAuthorizeResponse {
    public Boolean cameraAuthorized;
    public Boolean locationAuthorized;
    public Boolean microphoneAuthorized;
    public Boolean notificationAuthorized;
    public Boolean phoneCalendarAuthorized;
    public MTPermission _mt;

    /**
     * Permissions beyond the common set.
     */
    @MsiSupport
    public static class MTPermission {
        public Boolean alertWindowAuthorized;
    }
}
