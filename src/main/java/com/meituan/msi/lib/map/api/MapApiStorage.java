/*
 * Process-wide singleton holding two shared collections: map API handlers keyed by a string built
 * with generateKey, and API patterns called before their map view existed so they can be replayed
 * later.
 */
package com.meituan.msi.lib.map.api;

import com.meituan.msi.lib.map.ApiPattern;
import com.meituan.msi.lib.map.api.interfaces.IMapApi;

import java.util.ArrayList;
import java.util.HashMap;

public class MapApiStorage {
    private static MapApiStorage instance;

    // apiPattern 被调用时的管理
    public HashMap<String, IMapApi> mapApiSparseArray;

    // apiPattern 提前调用
    public ArrayList<ApiPattern> apisInAdvance;

    private MapApiStorage() {
        mapApiSparseArray = new HashMap<>();
        apisInAdvance = new ArrayList<>();
    }

    public static synchronized MapApiStorage getInstance() {
        if (instance == null) {
            instance = new MapApiStorage();
        }
        return instance;
    }

    /**
     * Joins the four parts with underscores, e.g. ("c", true, 3, 7) gives "c_isMscNative_3_7".
     */
    public static String generateKey(String customInfo, boolean isMscNative, int pageId, int viewId) {
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append(customInfo)
                .append("_")
                .append(isMscNative ? "isMscNative" : "notMscNative")
                .append("_")
                .append(pageId).append("_").append(viewId);
        return keyBuilder.toString();
    }
}
