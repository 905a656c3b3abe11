/*
 * Maps an app's metadata to a source label string, checking the preset flag before the numeric
 * from field.
 */
package com.meituan.msc.common.utils;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;

import java.util.HashSet;

public final class AppSourceUtils {
    private static final HashSet PRESET_APP_IDS = new HashSet();

    static {
        PRESET_APP_IDS.add("bike_mmp");
        PRESET_APP_IDS.add("APP_ID_PLACEHOLDER");
        // MSC测试
        PRESET_APP_IDS.add("qa_mscdemo_2");
    }

    /**
     * Returns null for null metadata, and any from value other than 1 or 2 yields "network".
     * Example: a preset app with from 1 gives "inner", because the preset check runs first.
     */
    public static String getAppSource(MSCAppMetaInfo metaInfo) {
        if (metaInfo == null) {
            return null;
        }
        if (metaInfo.getIsPreset()) {
            return "inner";
        } else if (metaInfo.getFrom() == 1) {
            return "local";
        } else if (metaInfo.getFrom() == 2) {
            return "s3Degrade";
        } else {
            return "network";
        }
    }

}
