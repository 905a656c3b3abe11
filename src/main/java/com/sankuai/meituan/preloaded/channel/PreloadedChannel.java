package com.sankuai.meituan.preloaded.channel;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * The channel of a copy pre-installed on a device, which the device maker records in the system
 * property {@value #PROPERTY}; null when there is none.
 */
public final class PreloadedChannel {

    static final String PROPERTY = "ro.acatx.preinstall.channel";

    private PreloadedChannel() {
    }

    /**
     * @param debugMessage gets the reason when the property cannot be read
     * @param source       gets where the channel came from
     */
    public static String readChannel(StringBuilder debugMessage, StringBuilder source) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            String channel = (String) get.invoke(null, PROPERTY);
            if (!TextUtils.isEmpty(channel)) {
                if (source != null) {
                    source.append(PROPERTY);
                }
                return channel;
            }
        } catch (Throwable e) {
            if (debugMessage != null) {
                debugMessage.append(e);
            }
        }
        return null;
    }
}
