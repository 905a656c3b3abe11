/*
 * Lets JavaScript download a URL to a local file path. NetworkUtils.downloadFileSync blocks the
 * calling thread until it finishes, and the promise resolves true on success or rejects with the
 * thrown exception.
 */
package com.meituan.android.mrn.debug.module;

import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.android.mrn.utils.NetworkUtils;

import java.io.File;

public class NetworkModule extends ReactContextBaseJavaModule {
  public static final String MODULE_NAME = "MRNNetworkModule";

  public NetworkModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return MODULE_NAME;
  }

  @ReactMethod
  public void downloadFile(String url, String path, Promise promise) {
    // A null or empty url or path is rejected with code "FAIL" before any network call is made.
    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {
      try {
        NetworkUtils.downloadFileSync(url, new File(path), true);
        promise.resolve(true);
      } catch (Exception e) {
        promise.reject(e);
        e.printStackTrace();
      }
    } else {
      promise.reject("FAIL", "empty argument");
    }
  }
}
