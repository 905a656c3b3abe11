/*
 * Listener type accepted by MonitorDispatcher.addListener; it declares no methods.
 */
package com.meituan.android.common.unionid.oneid.monitor;

public interface MonitorListener {

}
