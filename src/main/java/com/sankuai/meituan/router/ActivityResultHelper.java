/*
 * Forwards the finish and set-result calls to the given activity; ArbiterLoadingActivity holds an
 * instance as its route handler.
 */
package com.sankuai.meituan.router;

import android.app.Activity;
import android.content.Intent;

public final class ActivityResultHelper {
    protected final void finishActivity(Activity activity) {
        activity.finish();
    }

    protected final void setActivityResult(Activity activity, int resultCode, Intent intent) {
        activity.setResult(resultCode, intent);
    }
}
