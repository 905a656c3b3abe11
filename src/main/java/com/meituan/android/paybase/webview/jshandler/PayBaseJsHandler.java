package com.meituan.android.paybase.webview.jshandler;

/**
 * The base of the pay container's own JS bridge handlers.
 */
public abstract class PayBaseJsHandler extends BaseJsHandler {
}
