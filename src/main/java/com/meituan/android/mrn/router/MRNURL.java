package com.meituan.android.mrn.router;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

/**
 * A parsed MRN page URL: <scheme>://...?mrn_biz=B&mrn_entry=E&mrn_component=C, with optional mrn_version,
 * mrn_min_version, mrn_debug / mrn_debug_server / mrn_bundle_server, and the container settings
 * mrn_gray (1/true), mrn_orientation (portrait / landscape / sensor...), mrn_bg_color (#RRGGBB or #AARRGGBB)
 * and mrn_touch_through. The bundle is rn_B_E.
 */
public class MRNURL {
    public static final String KEY_BIZ = "mrn_biz";
    public static final String KEY_ENTRY = "mrn_entry";
    public static final String KEY_COMPONENT = "mrn_component";
    public static final String KEY_VERSION = "mrn_version";
    public static final String KEY_MIN_VERSION = "mrn_min_version";
    public static final String KEY_DEBUG = "mrn_debug";
    public static final String KEY_DEBUG_SERVER = "mrn_debug_server";
    public static final String KEY_BUNDLE_SERVER = "mrn_bundle_server";
    public static final String KEY_GRAY = "mrn_gray";
    public static final String KEY_ORIENTATION = "mrn_orientation";
    public static final String KEY_BG_COLOR = "mrn_bg_color";
    public static final String KEY_TOUCH_THROUGH = "mrn_touch_through";

    private final Uri mUri;
    private String mConfigMinVersion;

    public MRNURL(Uri uri) {
        mUri = uri;
    }

    public MRNURL(String url) {
        this(url == null ? null : Uri.parse(url));
    }

    private String param(String key) {
        if (mUri == null || mUri.isOpaque()) {
            return null;
        }
        return mUri.getQueryParameter(key);
    }

    public Uri getUri() {
        return mUri;
    }

    public String getUrl() {
        return mUri == null ? null : mUri.toString();
    }

    public String getBizName() {
        return param(KEY_BIZ);
    }

    public String getEntryName() {
        return param(KEY_ENTRY);
    }

    public String getComponentName() {
        return param(KEY_COMPONENT);
    }

    public String getVersion() {
        return param(KEY_VERSION);
    }

    public String getMinVersion() {
        return param(KEY_MIN_VERSION);
    }

    /** A minimum version given by the container's config (a plugin), beside the URL's own. */
    public void setConfigMinVersion(String minVersion) {
        mConfigMinVersion = minVersion;
    }

    public String getConfigMinVersion() {
        return mConfigMinVersion;
    }

    /** A URL that names both biz and entry. */
    public boolean isLegal() {
        return !TextUtils.isEmpty(getBizName()) && !TextUtils.isEmpty(getEntryName());
    }

    /** The bundle name, rn_<biz>_<entry>; null for an illegal URL. */
    public String getMetaName() {
        return isLegal() ? "rn_" + getBizName() + "_" + getEntryName() : null;
    }

    public boolean isDebugMode() {
        return isTrue(param(KEY_DEBUG));
    }

    public String getDebugServerHost() {
        return param(KEY_DEBUG_SERVER);
    }

    public String getBundleServer() {
        return param(KEY_BUNDLE_SERVER);
    }

    public boolean getPageGray() {
        return isTrue(param(KEY_GRAY));
    }

    public boolean getMRNTouchThrough() {
        return isTrue(param(KEY_TOUCH_THROUGH));
    }

    /** The requested ActivityInfo orientation, or Integer.MIN_VALUE when none (or an unknown one) is given. */
    public int getOrientationType() {
        String orientation = param(KEY_ORIENTATION);
        if (TextUtils.isEmpty(orientation)) {
            return Integer.MIN_VALUE;
        }
        switch (orientation) {
            case "portrait":
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            case "landscape":
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            case "sensor":
                return ActivityInfo.SCREEN_ORIENTATION_SENSOR;
            case "sensorLandscape":
                return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            case "sensorPortrait":
                return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            case "unspecified":
                return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            default:
                return Integer.MIN_VALUE;
        }
    }

    /** The requested background colour, or Integer.MAX_VALUE when none (or an unparsable one) is given. */
    public int getBgColor() {
        String color = param(KEY_BG_COLOR);
        if (TextUtils.isEmpty(color)) {
            return Integer.MAX_VALUE;
        }
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return Integer.MAX_VALUE;
        }
    }

    private static boolean isTrue(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    @Override
    public String toString() {
        return String.valueOf(mUri);
    }
}
