/*
 * Bridge call that reads the string stored under key for the calling bundle and returns the bytes
 * of a JSON object holding it as "result", with "" for a missing key. Without a bundle name it
 * returns an empty array.
 */
package com.meituan.android.recce.common.bridge.storage;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.meituan.android.recce.bridge.BaseBridge;
import com.meituan.android.recce.bridge.RecceInterface;

public final class GetStorageBridge extends BaseBridge {

  @RecceInterface(paramsList = "key", resultList = "result")
  public byte[] execute(String key) {
    String bundleName = getBundleName();
    if (TextUtils.isEmpty(bundleName)) {
      getContext();
      return new byte[] {};
    }
    JsonObject json = new JsonObject();
    String string = RecceStorage.getString(bundleName, key);
    json.addProperty("result", string);
    return json.toString().getBytes();
  }
}
