/*
 * A process-wide singleton, through its single enum constant, holding a settable security phone
 * string that starts out null.
 */
package com.meituan.passport.onekeylogin.dialog;

public enum OperatorLoginDialogCenter {
    INSTANCE;

    private String securityPhone;

    public String getSecurityPhone() {
        return securityPhone;
    }

    public void setSecurityPhone(String securityPhone) {
        this.securityPhone = securityPhone;
    }
}
