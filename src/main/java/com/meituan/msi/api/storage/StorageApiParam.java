package com.meituan.msi.api.storage;

import com.google.gson.JsonElement;
import com.meituan.msi.annotations.MsiSupport;

/**
 * Args of setStorage, getStorage and removeStorage: the key, and for set the value (any JSON).
 */
@MsiSupport
public class StorageApiParam {
    public String key;
    public JsonElement data;
}
