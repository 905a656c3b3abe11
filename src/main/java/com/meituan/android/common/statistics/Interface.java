package com.meituan.android.common.statistics;

/**
 * What the app tells the analytics SDK.
 */
public final class Interface {
    private Interface() {
    }

    /** The app's environment that every event carries. */
    public interface IEnvironment {
        int getAppId();

        String getAppName();

        String getCh();

        String getCityId();

        String getLat();

        String getLng();

        String getLoginType();

        String getUid();
    }
}
