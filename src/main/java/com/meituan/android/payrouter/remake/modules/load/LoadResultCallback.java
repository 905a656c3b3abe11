/*
 * Receives a load's LoadResult, whether it comes over the bus or from a rejected dispatch.
 */
package com.meituan.android.payrouter.remake.modules.load;

import com.meituan.android.payrouter.remake.modules.load.data.LoadResult;

/**
 * 加载结果的回调
 */
public interface LoadResultCallback {
    void onResult(LoadResult message);
}
