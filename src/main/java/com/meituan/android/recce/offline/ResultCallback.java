/*
 * Single-method callback that receives one parsed result as a plain Object.
 */
package com.meituan.android.recce.offline;

public interface ResultCallback {
    void onResult(Object recceABTestHornBean);
}
