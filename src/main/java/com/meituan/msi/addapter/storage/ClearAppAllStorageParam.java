/*
 * Request bean of clearAppAllStorage; clearCache starts true, so JSON that omits it keeps it true.
 */
package com.meituan.msi.addapter.storage;

import com.meituan.msi.annotations.MsiSupport;

/**
 * What clearAppAllStorage removes.
 */
@MsiSupport
public class ClearAppAllStorageParam {
    public boolean clearCache = true;
}
