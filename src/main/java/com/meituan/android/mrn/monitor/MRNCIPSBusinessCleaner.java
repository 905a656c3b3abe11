/*
 * Hooks the container's storage into the CIPS cleaning callbacks, and only the storage-exceeded
 * callback does anything.
 */
package com.meituan.android.mrn.monitor;

import com.meituan.android.cipstorage.CIPSBusinessCleaner;

public class MRNCIPSBusinessCleaner extends CIPSBusinessCleaner {

    //使用对应的业务标识
    public static final String KEY = "container";

    @Override
    public void onClearDataStart(String key) {
    }

    @Override
    public void onStorageExceed(String key, long totalSize) {
        // Reports through the shared MRNResReporter instance; the key and totalSize are not passed
        // on.
        MRNResReporter.getInstance().reportWBR();
    }

    @Override
    public void onConfigExceed(String key, long totalSize) {
    }

    @Override
    public void onClearDataOver(String key) {
    }
}
