package com.sankuai.android.share.common.util;

/**
 * The share switches. A channel key (or business_channel key) listed in the system property
 * "share.disabled" (comma separated) is taken off the panel; the rest are the defaults.
 */
public final class ShareCheckUtil {

    private ShareCheckUtil() {
    }

    public static boolean isDisabled(String key) {
        String disabled = System.getProperty("share.disabled", "");
        for (String item : disabled.split(",")) {
            if (item.trim().length() > 0 && item.trim().equals(key)) {
                return true;
            }
        }
        return false;
    }

    /** lch carries the channel name (appshare_weixin_friedn) rather than the share id. */
    public static boolean isChannelLchEnabled() {
        return true;
    }

    public static boolean isLinkCheckEnabled() {
        return true;
    }

    public static boolean isDynamicCodeDisabled() {
        return true;
    }

    public static boolean isMultiPosterDisabled() {
        return false;
    }
}
