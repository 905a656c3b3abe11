/*
 * Holds the process-wide React Native config, which starts as the default singleton.
 * setComponentHornDelegate replaces it and rejects null, so getHornConfig never returns null.
 */
package com.meituan.android.mrn.horn;

public class ReactNativeHornDelegate {
  private static IReactNativeHornConfigInterface sHornConfig = DefaultReactNativeHornDelegate.getInstance();

  public static void setComponentHornDelegate(IReactNativeHornConfigInterface delegate) {
    if (delegate == null) {
      throw new IllegalArgumentException();
    }
    sHornConfig = delegate;
  }

  public static IReactNativeHornConfigInterface getHornConfig() {
    return sHornConfig;
  }
}
