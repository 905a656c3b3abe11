/*
 * Callback that receives a finished RouterResult through onResult.
 */
package com.meituan.android.payrouter.remake.result;

public interface ResultListener {

    void onResult(RouterResult result);

}
