package com.meituan.android.common.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Build facts written into the app at packaging: the channel, the sub-channel and other entries
 * (hash, build time, build number), read from the manifest's application meta-data.
 */
public final class ChannelReader {
    private ChannelReader() {
    }

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            return null;
        }
    }

    /** A build entry, or "" when absent. */
    public static String getChannelInfo(Context context, String key) {
        Bundle meta = context == null ? null : metaData(context);
        Object value = meta == null ? null : meta.get(key);
        return value == null ? "" : value.toString();
    }

    public static String getChannel(Context context) {
        return getChannelInfo(context, "channel");
    }

    public static String getSubChannel(Context context) {
        return getChannelInfo(context, "subchannel");
    }
}
