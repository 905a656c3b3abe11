/*
 * A deprecated implementation of CIPStorageCenter.StorageListener that adds no behavior of its
 * own.
 */
package com.meituan.android.cipstorage;

@Deprecated
final class LegacyListener implements CIPStorageCenter.StorageListener {
}
