/*
 * handleIfNeeded has an empty body, so the context and intent are left untouched.
 */
package com.meituan.acatx;

import android.content.Context;
import android.content.Intent;

public class DebugIntentHandler {
    public static void handleIfNeeded(Context context, Intent intent) {
    }
}
