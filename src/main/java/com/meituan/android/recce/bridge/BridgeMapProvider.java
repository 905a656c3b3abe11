/*
 * Supplies bridge names mapped to the classes that Bridge instantiates for each instance.
 */
package com.meituan.android.recce.bridge;

import java.util.Map;

public interface BridgeMapProvider {
    Map<String, Class<? extends BaseBridge>> getBridgeMap();
}
