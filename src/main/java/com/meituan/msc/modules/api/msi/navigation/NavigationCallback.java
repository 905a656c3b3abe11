/*
 * Reports a navigation result as onSuccess, or onFail with a message that may be null.
 */
package com.meituan.msc.modules.api.msi.navigation;

/**
 * 页面跳转的结果
 */
public interface NavigationCallback {
    void onSuccess();

    void onFail(String message);
}
