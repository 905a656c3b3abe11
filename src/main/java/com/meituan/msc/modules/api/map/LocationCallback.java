/*
 * Receives one location result: a MsiLocation on success, or a failure signal.
 */
package com.meituan.msc.modules.api.map;

import com.meituan.msi.api.location.MsiLocation;

/**
 * 一次定位的结果
 */
public interface LocationCallback {
    void onSuccess(MsiLocation location);

    void onFail();
}
