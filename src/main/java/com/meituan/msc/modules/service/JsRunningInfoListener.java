/*
 * Listener interface with a single hook, onEmptyResult, for script-run information.
 */
package com.meituan.msc.modules.service;

/**
 * JS 运行信息的回调
 */
public interface JsRunningInfoListener {
    void onEmptyResult();
}
