/*
 * Opens a URL as an ACTION_VIEW intent limited to this app's package. It returns false for a null
 * context, an empty URL or no matching activity.
 */
package com.meituan.msi.defaultcontext;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.msi.context.ISchemaContext;
import com.meituan.msi.log.ApiLog;

/**
 * Opens a link with ACTION_VIEW, in this app first.
 */
public class InnerSchemaContext implements ISchemaContext {
    @Override
    public boolean openLink(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Limits resolution to this app's package, so links that only another app handles are not
        // opened.
        intent.setPackage(context.getPackageName());
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK on
        // Android.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            ApiLog.loganLogic("openLink no activity for " + url);
            return false;
        }
    }
}
