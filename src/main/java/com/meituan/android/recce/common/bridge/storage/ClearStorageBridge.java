/*
 * Bridge call that wipes every stored value in the calling bundle's storage space; with no bundle
 * name it clears nothing and returns the same empty byte array.
 */
package com.meituan.android.recce.common.bridge.storage;

import android.text.TextUtils;

import com.meituan.android.recce.bridge.BaseBridge;
import com.meituan.android.recce.bridge.RecceInterface;

public final class ClearStorageBridge extends BaseBridge {

  @RecceInterface(paramsList = {}, resultList = {})
  public byte[] execute() {
    String bundleName = getBundleName();
    if (TextUtils.isEmpty(bundleName)) {
      getContext();
      return new byte[] {};
    }
    RecceStorage.clearBundle(bundleName);
    return new byte[] {};
  }
}
