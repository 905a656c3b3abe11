package com.dianping.base.push.pushservice;

import android.app.Activity;

import com.meituan.android.common.babel.BabelLogger;

import java.util.HashMap;
import java.util.Map;

/** App helpers that the shrinker merged into this class. */
public final class MainThreadMarker {
    private MainThreadMarker() {
    }

    /** Records that the scan page opened in AR mode, with the page and the entry it came from. */
    public static void onArSelected(Activity activity, String from) {
        Map<String, Object> option = new HashMap<>();
        option.put("page", activity == null ? null : activity.getClass().getName());
        option.put("from", from);
        BabelLogger.log("scan_ar_selected", String.valueOf(from), option);
    }
}
