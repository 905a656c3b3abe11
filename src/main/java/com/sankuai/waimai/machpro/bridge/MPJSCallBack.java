package com.sankuai.waimai.machpro.bridge;

import android.os.Handler;

/**
 * A JS function handed to native code, called back on the JS thread's handler. The JS engine is
 * the engine stand-in, so invoking runs no script; a subclass may take the value instead.
 */
public class MPJSCallBack {

    private final Handler jsHandler;

    public MPJSCallBack(Handler jsHandler) {
        this.jsHandler = jsHandler;
    }

    public Handler getJSHandler() {
        return jsHandler;
    }

    public void invoke(Object result) {
    }
}
