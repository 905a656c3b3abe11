/*
 * Request parameters for shared-storage calls, carried as public string fields plus an integer
 * level.
 */
package com.meituan.msi.api.sharedstorage;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class SharedStorageParam {
    /**
     * The checker annotation declares a range of 0 to 1 for level, and the field defaults to 0.
     */
    @MsiParamChecker(max = 1,min = 0)
    public int level = 0;
    public String parseType;
    public String key;
    public String data;
    public String memoryMode;
    public String channel;
}
