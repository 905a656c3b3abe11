/*
 * Process-wide store of the last result of each keyed call, stamped with
 * SystemClock.elapsedRealtime(), which ignores wall-clock changes. getInstance() builds the single
 * instance lazily with double-checked locking, and the read methods consult entries that
 * updateCache writes.
 */
package com.meituan.android.privacy.proxy;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

public class MtSystemCallCache {
  private static volatile MtSystemCallCache manager;
  private Map<String, SystemCallResult> resultMap = new ConcurrentHashMap<>();


  private MtSystemCallCache() {
  }

  public static MtSystemCallCache getInstance() {
    if (manager == null) {
      synchronized (MtSystemCallCache.class) {
        if (manager == null) {
          manager = new MtSystemCallCache();
        }
      }
    }
    return manager;
  }

  public boolean checkExpired(@NonNull String key, long duration) {
    SystemCallResult result = resultMap.get(key);
    // duration is in seconds: for an entry stamped at 10000 ms with duration 30, now = 40001 gives
    // 30001 > 30000, so it is expired, and a missing key always counts as expired.
    return result == null || SystemClock.elapsedRealtime() - result.timeStamp > duration * 1000L;
  }

  public long getCacheTimestamp(@NonNull String key) {
    SystemCallResult result = resultMap.get(key);
    long duration = -1;
    if (result != null) {
      duration = result.timeStamp;
    }
    return duration;
  }

  public Object getCachedCallResult(@NonNull String key) {
    SystemCallResult result = resultMap.get(key);
    return result != null ? result.result : null;
  }

  public void updateCache(@NonNull String key, Object object) {
    // Wrapping the value lets a null result be cached, since ConcurrentHashMap rejects null values
    // but not this holder.
    SystemCallResult result = new SystemCallResult(object, SystemClock.elapsedRealtime());
    resultMap.put(key, result);
  }

  public static class SystemCallResult {
    public Object result;
    public long timeStamp;

    public SystemCallResult() {
    }

    public SystemCallResult(Object result, long timeStamp) {
      this.result = result;
      this.timeStamp = timeStamp;
    }
  }
}
