/*
 * Bridge call that deletes the entry under key from the calling bundle's storage space; with no
 * bundle name it deletes nothing and returns an empty byte array.
 */
package com.meituan.android.recce.common.bridge.storage;

import android.text.TextUtils;

import com.meituan.android.recce.bridge.BaseBridge;
import com.meituan.android.recce.bridge.RecceInterface;

public final class RemoveStorageBridge extends BaseBridge {

  @RecceInterface(paramsList = "key", resultList = {})
  public byte[] execute(String key) {
    String bundleName = getBundleName();
    if (TextUtils.isEmpty(bundleName)) {
      getContext();
      return new byte[] {};
    }
    RecceStorage.remove(bundleName, key);
    return new byte[] {};
  }
}
