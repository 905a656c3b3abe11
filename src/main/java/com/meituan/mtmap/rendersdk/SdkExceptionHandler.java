/*
 * Logs a throwable's message as a warning prefixed with [NativeMap], without rethrowing it.
 */
package com.meituan.mtmap.rendersdk;

import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;

public class SdkExceptionHandler {
  public static void handleException(Throwable throwable) {
    LogUtil.warn("[NativeMap] " + String.format("Unhandled throwable: %s", throwable.getMessage()));
  }
}
