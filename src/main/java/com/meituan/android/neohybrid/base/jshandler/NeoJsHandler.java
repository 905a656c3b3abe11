package com.meituan.android.neohybrid.base.jshandler;

import com.dianping.titans.js.jshandler.BaseJsHandler;

/**
 * A KNB JS handler of the hybrid container, registered under its handler name. Subclasses run
 * their work in exec after calling this one.
 */
public abstract class NeoJsHandler extends BaseJsHandler {

    public abstract String getHandlerName();

    @Override
    public void exec() {
    }
}
