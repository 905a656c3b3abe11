package com.meituan.android.cipstorage;

/**
 * Obfuscated name of {@link StorageEntry}; every StorageEntry is an {@code s}, and the constants
 * point at StorageEntry's.
 */
public interface s {
    StorageEntry d = StorageEntry.DEFAULT;
    StorageEntry f = StorageEntry.FILES;
}
