package com.meituan.android.neohybrid.protocol.config;

import android.os.Parcel;

/**
 * The exception plugin: the page opened in place of one that fails to load.
 */
public class ExceptionConfig extends BasePluginConfig {

    @Bean("downgrade_url")
    private String downgradeUrl;

    public String getDowngradeUrl() {
        return downgradeUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(downgradeUrl);
    }
}
