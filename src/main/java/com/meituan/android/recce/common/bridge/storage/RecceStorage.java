/*
 * Static helpers that map a bundle name to its own CIPStorageCenter space and read, write, remove
 * or clear string entries there, so one bundle's keys never mix with another's. Each call resolves
 * the storage instance anew from Recce.getContext().
 */
package com.meituan.android.recce.common.bridge.storage;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageEntry;
import com.meituan.android.recce.Recce;

public final class RecceStorage {

  public static void clearBundle(String bundleName) {
    String spaceName = getSpaceName(bundleName);
    CIPStorageCenter.instance(Recce.getContext(), spaceName).clearByConfig(StorageEntry.DEFAULT);
  }

  public static String getString(String bundleName, String key) {
    String spaceName = getSpaceName(bundleName);
    return CIPStorageCenter.instance(Recce.getContext(), spaceName).getString(key, "");
  }

  public static void remove(String bundleName, String key) {
    String spaceName = getSpaceName(bundleName);
    CIPStorageCenter.instance(Recce.getContext(), spaceName).remove(key);
  }

  public static void putString(String bundleName, String key, String value) {
    String spaceName = getSpaceName(bundleName);
    CIPStorageCenter.instance(Recce.getContext(), spaceName).setString(key, value);
  }

  private static String getSpaceName(String bundleName) {
    // Space names are a fixed prefix plus the bundle name, so bundle "a" uses pay_recce_bundle_a.
    return "pay_recce_bundle_" + bundleName;
  }
}
