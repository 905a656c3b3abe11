/*
 * Declares the app, user, device and build values the network layer asks for, and supplies EMPTY
 * as the fallback that NetConfig.getParams returns when no provider has been set.
 */
package com.sankuai.meituan.kernel.net.base;

public interface NetParams {

    /**
     * Every numeric getter here answers -1 and every String getter answers an empty string, so
     * callers reading from EMPTY must treat -1 and "" as unknown rather than as real ids; getExtra
     * is the one method that returns null.
     */
    NetParams EMPTY = new NetParams() {

        @Override
        public final int versionCode() {
            return -1;
        }


        @Override
        public final String versionName() {
            return "";
        }

        @Override
        public final int appId() {
            return -1;
        }

        @Override
        public final String getAppKey() {
            return "";
        }

        @Override
        public final String token() {
            return "";
        }

        @Override
        public final long userId() {
            return -1;
        }

        @Override
        public final String deviceId() {
            return "";
        }

        @Override
        public final long cityId() {
            return -1;
        }

        @Override
        public final String getUuid() {
            return "";
        }

        @Override
        public final String channel() {
            return "";
        }

        @Override
        public final String getOsName() {
            return "";
        }

        @Override
        public final String getBuildId() {
            return "";
        }

        @Override
        public final Object getExtra() {
            return null;
        }
    };

    int appId();

    String getAppKey();

    String token();

    long userId();

    String deviceId();

    long cityId();

    String getUuid();

    String channel();

    String getOsName();

    String getBuildId();

    Object getExtra();

    int versionCode();

    String versionName();
}
