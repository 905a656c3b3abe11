/*
 * Debug bridge for bundle update checks. getConstants hands JavaScript a storage key, the array of
 * check-update environments and a map of two named update server URLs, "product" and "test". The
 * two methods report the current check-update URL for this application context and start a check
 * of all bundles through the shared MRNUpdater. Each method settles its promise with a result or a
 * rejection.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.engine.MRNBundleEnvironment;
import com.meituan.android.mrn.update.MRNUpdater;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class MRNUpdaterModule extends ReactContextBaseJavaModule {
  public static final String MODULE_NAME = "MRNUpdaterModule";

  public MRNUpdaterModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return MODULE_NAME;
  }

  private WritableMap getUpdateServers() {
    WritableMap updateServers = Arguments.createMap();
    // Built afresh on each getConstants call and sent to JavaScript as a bridge map keyed by
    // environment name.
    updateServers.putString("product", "https://update.example/");
    updateServers.putString("test", "https://update-test.example/");
    return updateServers;
  }

  @Nullable
  @Override
  public Map<String, Object> getConstants() {
    HashMap<String, Object> constants = new HashMap<>();
    // The key string is only passed to JavaScript; nothing in this module reads or writes storage
    // with it.
    constants.put("STORAGE_KEY_CHECK_UPDATE_ENVIRONMENT", "mrn-mrn_check_update_environment");
    // makeNativeArray converts the environment array into a bridge array that JavaScript can read
    // as a constant.
    constants.put("UPDATE_ENVIRONMENTS", Arguments.makeNativeArray(MRNBundleEnvironment.getCheckUpdateEnvArray()));
    constants.put("UPDATE_SERVERS", getUpdateServers());
    return constants;
  }

  @ReactMethod
  public void getCheckUpdateHost(Promise promise) {
    try {
      promise.resolve(
          MRNBundleEnvironment.getCurrentCheckUpdateUrl(this.getReactApplicationContext()));
    } catch (Throwable e) {
      promise.reject(e);
      e.printStackTrace();
    }
  }

  @ReactMethod
  public void checkUpdateAll(Promise promise) {
    try {
      MRNUpdater.getShareInstance().checkUpdateAll();
      // Resolves true once checkUpdateAll returns. An Exception is reported with a fixed code and
      // message, and the exception itself is not passed on.
      promise.resolve(true);
    } catch (Exception e) {
      promise.reject("CHECKOUT_UPDATE_ERROR", "更新失败");
    }
  }
}
