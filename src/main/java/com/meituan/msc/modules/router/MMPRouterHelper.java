/*
 * Process-wide map from MSC appIds to MMP appIds. register needs non-null ids because
 * ConcurrentHashMap rejects nulls, and lookups of null or unknown ids return null.
 */
package com.meituan.msc.modules.router;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 由旧容器（MMP）迁到 MSC 的小程序：MSC appId 到 MMP appId 的对应
 */
public final class MMPRouterHelper {
    private static final Map<String, String> MSC_TO_MMP = new ConcurrentHashMap<>();

    private MMPRouterHelper() {
    }

    public static void register(String mscAppId, String mmpAppId) {
        MSC_TO_MMP.put(mscAppId, mmpAppId);
    }

    public static String getMMPAppId(String mscAppId) {
        return mscAppId != null ? MSC_TO_MMP.get(mscAppId) : null;
    }
}
