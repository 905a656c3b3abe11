/*
 * Request bean of setAppStorageStrategy; an omitted autoCleanEnabled reads as false.
 */
package com.meituan.msi.addapter.storage;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Whether storage cleans itself.
 */
@MsiSupport
public class SetAppStorageStrategyParam {
    public boolean autoCleanEnabled;
}
