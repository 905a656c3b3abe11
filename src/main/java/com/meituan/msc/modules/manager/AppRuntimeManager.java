/*
 * Receives an app's download status as one of three states: downloading, succeeded or failed.
 */
package com.meituan.msc.modules.manager;

/**
 * 小程序下载状态的接收方
 */
public interface AppRuntimeManager {
    enum AppStatus {
        STATUS_APP_DOWNLOADING, STATUS_APP_DOWNLOAD_SUCCESS, STATUS_APP_DOWNLOAD_FAIL
    }

    void setStatus(AppStatus status);
}
