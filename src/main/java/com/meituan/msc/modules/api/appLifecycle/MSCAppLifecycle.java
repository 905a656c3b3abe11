/*
 * Lists the mini-program lifecycle events: will enter, did enter, will leave and launch failure.
 */
package com.meituan.msc.modules.api.appLifecycle;

/**
 * 小程序的生命周期事件
 */
public enum MSCAppLifecycle {
    MSC_WILL_ENTER_APP_LIFECYCLE, MSC_DID_ENTER_APP_LIFECYCLE, MSC_WILL_LEAVE_APP_LIFECYCLE, MSC_LAUNCH_FAIL_APP_LIFECYCLE
}
