/*
 * Callback that takes a PayResultInfo and returns a boolean from handleResult.
 */
package com.meituan.android.paycommon.lib.result;

public interface PayResultChecker {

    boolean handleResult(PayResultInfo payResultInfo);

}
