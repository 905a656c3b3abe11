/*
 * Progress callback for business-package injection: onStart first, then onSuccess or onFailure,
 * which may name the failing package.
 */
package com.meituan.msc.modules.update;

import com.meituan.msc.modules.apploader.events.LoadErrorEvent;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

/**
 * 业务包注入的进度与结果
 */
public interface LoadCallback {
    void onStart();

    void onSuccess();

    void onFailure(PackageInfoWrapper pkgInfo, String error, LoadErrorEvent errorEvent);
}
