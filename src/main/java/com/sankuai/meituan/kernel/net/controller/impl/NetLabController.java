package com.sankuai.meituan.kernel.net.controller.impl;

import android.app.Application;

import com.sankuai.meituan.kernel.net.utils.NetUtils2;

/**
 * The net lab: a debug switch that makes the kernel interceptors override a request's User-Agent
 * (type 8) or a response's status (other types). It writes the "type_value" setting that
 * NetlabConfigStore reads.
 */
public final class NetLabController {
    private static final NetLabController INSTANCE = new NetLabController();
    private volatile Application application;

    public static NetLabController getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        this.application = app;
    }

    public void set(int type, String value) {
        Application app = application;
        if (app != null) {
            NetUtils2.getStorageCenter(app).setString("netlab_key_value", type + "_" + value);
        }
    }

    public void clear() {
        Application app = application;
        if (app != null) {
            NetUtils2.getStorageCenter(app).remove("netlab_key_value");
        }
    }
}
