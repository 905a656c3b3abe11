/*
 * Pair of callbacks that report a feature being downgraded and later restored.
 */
package com.meituan.android.paybase.downgrading;

public interface DowngradeListener {
    void onDowngrade();

    void onRestore();
}
