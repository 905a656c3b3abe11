package com.meituan.android.payrouter.remake.base;

import android.content.Intent;

/**
 * Gets the results of pages started for a route; true when it used the result.
 */
public interface ActivityResultHandler {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
