/*
 * Holds the switches read from the Horn configuration. The two offline checks start on and the
 * preset-offline switch starts off, so each keeps that value until it is set.
 */
package com.meituan.android.recce.abtest;

import java.util.Collections;
import java.util.List;

/**
 * Horn 配置 "recce_kernel_abtest" 的内容
 */
public class RecceABTestHornBean {
    private boolean checkRecceOfflineCompatible = true;
    private boolean checkRecceOfflineHash = true;
    private boolean disablePresetOffline;
    private List<String> nonUiThreadBundles;

    public boolean isCheckRecceOfflineCompatible() {
        return checkRecceOfflineCompatible;
    }

    public boolean isCheckRecceOfflineHash() {
        return checkRecceOfflineHash;
    }

    public boolean isDisablePresetOffline() {
        return disablePresetOffline;
    }

    /**
     * A missing list reads as an empty list, so callers can iterate over it without a null check.
     */
    public List<String> getNonUiThreadBundles() {
        return nonUiThreadBundles != null ? nonUiThreadBundles : Collections.<String>emptyList();
    }
}
