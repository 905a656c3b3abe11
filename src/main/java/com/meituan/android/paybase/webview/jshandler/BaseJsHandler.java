package com.meituan.android.paybase.webview.jshandler;

/**
 * The base of the pay pages' JS bridge handlers: the web container's handler.
 */
public abstract class BaseJsHandler extends com.dianping.titans.js.jshandler.BaseJsHandler {
}
