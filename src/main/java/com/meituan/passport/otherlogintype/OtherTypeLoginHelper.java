/*
 * Lazily created process-wide singleton that holds one ticket string, shared by the login screens;
 * readers get whatever was last set or cleared.
 */
package com.meituan.passport.otherlogintype;

public class OtherTypeLoginHelper {
    private static volatile OtherTypeLoginHelper INSTANCE;
    public static final String OTHER_LOGIN_TYPES_H5_URL = "https://passport.example/user/other-login";

    public static OtherTypeLoginHelper getInstance() {
        // Double-checked locking: the volatile field keeps the unsynchronized first check from
        // seeing a half-built instance.
        if (INSTANCE == null) {
            synchronized (OtherTypeLoginHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OtherTypeLoginHelper();
                }
            }
        }
        return INSTANCE;
    }

    public void clearTicket() {
        // Resets to an empty string rather than null.
        ticket = "";
    }

    private OtherTypeLoginHelper() {
    }

    private String ticket;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
