package com.meituan.mtwebkit.internal.env;

import android.content.Context;

import com.meituan.mtwebkit.MTValueCallback;
import com.meituan.mtwebkit.internal.MTWebViewUtils;
import com.meituan.passport.UserCenter;
import com.meituan.uuid.GetUUID;

import dianping.com.nvlinker.AppContextHolder;

/**
 * Reads the environment from the app's account, device id and city holders each time it is asked.
 * The tree names no channel or app id source for the web core, so they stay "" and 0.
 */
public final class EnvironmentManager {
    private static final EnvironmentManager INSTANCE = new EnvironmentManager();

    private EnvironmentManager() {
    }

    public static EnvironmentManager getInstance() {
        return INSTANCE;
    }

    public void getEnvInfo(MTValueCallback callback) {
        callback.onReceiveValue(read());
    }

    public void addCallback(MTValueCallback<EnvironmentInfo> callback) {
        callback.onReceiveValue(read());
    }

    private EnvironmentInfo read() {
        Context context = MTWebViewUtils.getContext();
        long userId = UserCenter.getInstance(context).getUserId();
        return new EnvironmentInfo(userId > 0 ? String.valueOf(userId) : "",
                GetUUID.getInstance().getUUID(context), AppContextHolder.getCityId(), "", 0);
    }
}
