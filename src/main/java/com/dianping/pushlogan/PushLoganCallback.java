package com.dianping.pushlogan;

import com.dianping.base.push.pushservice.PushCallback;
import com.dianping.networklog.Logan;

/**
 * Writes the push service's log lines to the Logan file (type 9).
 */
public final class PushLoganCallback implements PushCallback {
    public static final int LOGAN_TYPE = 9;

    @Override
    public void log(String tag, String message) {
        Logan.w(tag + ": " + message, LOGAN_TYPE);
    }
}
