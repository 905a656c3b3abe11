package com.meituan.android.mrn.debug.logcollect;

/**
 * A collector that needs runtime permissions before it starts; null or empty means none.
 */
public interface IRequsetPermission {
    String[] getPermissions();
}
