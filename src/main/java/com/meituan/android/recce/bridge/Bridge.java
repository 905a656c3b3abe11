package com.meituan.android.recce.bridge;

public class Bridge {
    public BaseBridge findBridge(String arg0) {
        return null;
    }

    public static void registerProvider(BridgeProvider arg0) {
    }
}
