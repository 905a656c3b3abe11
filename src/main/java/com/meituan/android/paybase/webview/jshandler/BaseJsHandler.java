package com.meituan.android.paybase.webview.jshandler;

/**
 * The base of the pay pages' JS bridge handlers: the web container's handler.
 */
public abstract class BaseJsHandler extends com.dianping.titans.js.jshandler.BaseJsHandler {
    /**
     * The pay handlers call this first from their own exec; the base has nothing to add.
     */
    @Override
    public void exec() {
    }
}
