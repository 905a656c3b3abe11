/*
 * Holds one permission check or request for logging: callers fill the public fields directly, and
 * toString prints every field except notLog.
 */
package com.meituan.android.privacy.interfaces.monitor;

/**
 * One permission check or request, as the monitor logs it.
 */
public class PermissionMonitorRecord {
    public String permissionId;
    public String token;
    public String type;
    public boolean notLog;
    public int code;
    public boolean validToken;
    public String sysAlert;

    @Override
    public String toString() {
        return "PermissionMonitorRecord{type=" + type + ", permissionId=" + permissionId + ", token=" + token
                + ", code=" + code + ", validToken=" + validToken + ", sysAlert=" + sysAlert + '}';
    }
}
