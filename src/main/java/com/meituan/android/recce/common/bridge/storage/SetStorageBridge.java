/*
 * Bridge call that stores value under key in the calling bundle's storage space, replacing any
 * earlier value; with no bundle name it stores nothing and returns an empty byte array.
 */
package com.meituan.android.recce.common.bridge.storage;

import android.text.TextUtils;

import com.meituan.android.recce.bridge.BaseBridge;
import com.meituan.android.recce.bridge.RecceInterface;

public final class SetStorageBridge extends BaseBridge {

  @RecceInterface(paramsList = {"key", "value"}, resultList = {})
  public byte[] execute(String key, String value) {
    String bundleName = getBundleName();
    if (TextUtils.isEmpty(bundleName)) {
      getContext();
      return new byte[] {};
    }
    RecceStorage.putString(bundleName, key, value);
    return new byte[] {};
  }
}
