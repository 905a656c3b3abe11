/*
 * Decides whether a location may be passed on. The singleton is created on first getInstance call
 * and reads its source blacklist once, from the "privacy_horn_config" store. isAllowed then checks
 * each location's coordinates and source against that list.
 */
package com.meituan.android.common.locate.reporter;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

import org.json.JSONObject;

/**
 * Allows locations only if their sources are not in the configured blacklist
 *
 * */
public final class FromBlacklistFilter {
    private static final String TAG = FromBlacklistFilter.class.getSimpleName() + " ";

    private static volatile FromBlacklistFilter instance;
    /**
     * Held wrapped in commas so that a lookup of ",name," only matches whole entries. For example,
     * a config value of "fast,gps" becomes ",fast,gps,", and a source of "gp" does not match it.
     */
    private String fromBlacklist = ",fast,";

    private FromBlacklistFilter() {
        SharedPreferences sp = com.cmic.sso.sdk.async.CommonUtils.getLocateSharedPrefs("privacy_horn_config");
        if (sp == null) {
            return;
        }
        String raw = sp.getString("cacheConfig", "");
        if ("".equals(raw)) {
            return;
        } try {
            JSONObject jsonObj = new JSONObject(raw);
            // If the stored string is not valid JSON, the exception is swallowed and the default
            // ",fast," stays in place.
            fromBlacklist = "," + jsonObj.optString("fromBlackList", "fast") + ",";
        } catch (Exception e) {
        }
    }

    public static FromBlacklistFilter getInstance() {
        if (instance == null) {
            synchronized (FromBlacklistFilter.class) {
                if (instance == null) {
                    instance = new FromBlacklistFilter();
                }
            }
        }
        return instance;
    }

    /**
     * make sure that the location is valid and its source is not blacklisted
     * */
    public final boolean isAllowed(MtLocation mtl) {
        if (mtl == null) {
            return false;
        }
        if (!LocationUtils.isValidLatLon(mtl)) {
            LogUtils.log(TAG + "location is not valid");
            return false;
        }
        String source = mtl.getFrom();
        // Scene 1 is checked as source "fast" whatever getFrom returns, so it is rejected whenever
        // "fast" is on the blacklist, as it is by default.
        if (mtl.getLocationScene() == 1) {
            source = "fast";
        }
        // A null or empty source is rejected before the blacklist lookup.
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        return !fromBlacklist.contains("," + source + ",");
    }
}
