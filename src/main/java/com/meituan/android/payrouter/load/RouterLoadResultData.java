/*
 * Holds a load outcome code, a message and an extras map. The downgrade constructor fixes the code
 * to ROUTER_LOAD_DOWNGRADE and stores the target, while the other constructor leaves the target
 * null. A ROUTER_LOAD_FAIL result answers false to both isLoadSuccess and isLoadDowngrade.
 */
package com.meituan.android.payrouter.load;

import java.util.HashMap;

/**
 * How loading an adapter's page went: loaded, failed, or failed asking for a downgrade (with the
 * downgrade's target), with a message and the adapter's extra values.
 */
public class RouterLoadResultData {
    public enum LoadResultCode {
        ROUTER_LOAD_SUCCESS,
        ROUTER_LOAD_FAIL,
        ROUTER_LOAD_DOWNGRADE
    }

    private final LoadResultCode resultCode;
    private final String msg;
    private final HashMap<String, Object> map = new HashMap<>();
    private RouterDowngradeData downgradeData;

    public RouterLoadResultData(LoadResultCode resultCode, String msg) {
        this.resultCode = resultCode;
        this.msg = msg;
    }

    /**
     * The code is DOWNGRADE even when downgradeData is null, so callers should not read a target
     * from isLoadDowngrade alone.
     */
    public RouterLoadResultData(RouterDowngradeData downgradeData, String msg) {
        this(LoadResultCode.ROUTER_LOAD_DOWNGRADE, msg);
        this.downgradeData = downgradeData;
    }

    public LoadResultCode getResultCode() {
        return resultCode;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns the live, never-null map, so adapters attach extra values by putting into it.
     */
    public HashMap<String, Object> getMap() {
        return map;
    }

    public boolean isLoadSuccess() {
        return resultCode == LoadResultCode.ROUTER_LOAD_SUCCESS;
    }

    public boolean isLoadDowngrade() {
        return resultCode == LoadResultCode.ROUTER_LOAD_DOWNGRADE;
    }

    public RouterDowngradeData getDowngradeData() {
        return downgradeData;
    }
}
