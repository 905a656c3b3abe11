/*
 * Reports a BadParcelableException raised for a launch Intent through BabelLogger, tagged
 * MRNLauncherOptionException on channel prism-report-mrn. The Intent's data Uri supplies the
 * optional bundle_name and url fields, which sit alongside the exception message.
 */
package com.meituan.android.mrn.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.BadParcelableException;
import android.text.TextUtils;

import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.kitefly.Log;

import java.util.HashMap;
import java.util.Map;

public class MRNCatchReporter {
    public static void report(Throwable e) {
    }

    /**
     * Returns false without logging when either argument is null, and true once the log has been
     * handed to BabelLogger.log.
     */
    public static boolean reportLauncherBadParcelableException(Intent intent, BadParcelableException e) {
        if (e == null || intent == null) {
            return false;
        }
        String bundleName = null;
        String url = null;
        if (intent.getData() != null) {
            Uri uri = intent.getData();
            String biz = uri.getQueryParameter("mrn_biz");
            String entry = uri.getQueryParameter("mrn_entry");
            // Both query parameters must be non-empty. For example, mrn_biz=shop and
            // mrn_entry=home give rn_shop_home; otherwise bundle_name is left out.
            if(!TextUtils.isEmpty(biz) && !TextUtils.isEmpty(entry)) {
                bundleName = "rn_" + biz + "_" + entry;
            }
            url = uri.toString();
        }
        Map<String, Object> optional = new HashMap<>();
        if (!TextUtils.isEmpty(bundleName)) {
            optional.put("bundle_name", bundleName);
        }
        if (!TextUtils.isEmpty(url)) {
            optional.put("url", url);
        }

        // exceptionMsg is always put, even when getMessage returns null.
        optional.put("exceptionMsg", e.getMessage());

        Log errorLog = new Log.Builder("")
                .tag("MRNLauncherOptionException")
                .optional(optional)
                .reportChannel("prism-report-mrn")
                .value(0L)
                .lv4LocalStatus(true)
                .build();
        BabelLogger.log(errorLog);
        return true;

    }
}
