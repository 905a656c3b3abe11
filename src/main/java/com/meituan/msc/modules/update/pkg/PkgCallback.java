/*
 * Reports the outcome of fetching a code package.
 */
package com.meituan.msc.modules.update.pkg;

import com.meituan.msc.modules.apploader.events.LoadError;

/**
 * 代码包下载的结果：成功时给出包（PackageInfoWrapper）
 */
public interface PkgCallback {
    void onSuccess(Object pkg);

    void onFailure(String reason, LoadError error);
}
