package com.meituan.android.common.kitefly.utils;

import com.meituan.android.common.babel.BabelConfig;
import com.meituan.android.common.babel.BabelLogger;

/**
 * The app's monitoring token, as the app gave it to BabelLogger.init.
 */
public final class TokenUtils {
    private TokenUtils() {
    }

    public static String getToken() {
        BabelConfig config = BabelLogger.getConfig();
        return config == null ? null : config.getToken();
    }
}
