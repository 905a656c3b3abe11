package com.meituan.android.common.locate.platform.logs;

import com.meituan.android.common.locate.util.LocationUtils;

import java.util.Map;

/**
 * Base of the locate SDK's log reporters: every record carries the app's channel and ids.
 */
public abstract class BaseLogReporter {
    protected void addCommonParams(Map<String, String> params) {
        params.put("channel", LocationUtils.getChannel().name());
        params.put("uuid", LocationUtils.getUuid());
        params.put("userid", LocationUtils.getUserid());
        params.put("time", String.valueOf(System.currentTimeMillis()));
    }
}
