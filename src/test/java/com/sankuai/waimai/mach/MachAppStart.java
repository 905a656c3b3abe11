package com.sankuai.waimai.mach;

import android.app.Application;

import com.meituan.android.common.CommonAppStart;
import com.sankuai.meituan.ipredownload.IPreDownload;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.Arrays;

/**
 * Starts the app as its user does (the desk, then consent: MainApplication's launch tasks), then
 * hands the registry's "mach" pre-download service the bundle names, which initializes Mach
 * (MachInitializer.init(app)) the way the app's pre-download does. The mach tests share one
 * sandbox ({@link #SANDBOX}).
 */
public final class MachAppStart {
    public static final String SANDBOX = "com.sankuai.waimai.mach.jobs";

    private MachAppStart() {
    }

    public static Application start(String... preDownload) {
        Application app = CommonAppStart.start();
        preDownload(preDownload);
        return app;
    }

    /** The registry's "mach" pre-download service; the first call initializes Mach. */
    public static void preDownload(String... names) {
        ServiceLoader.loadServices(IPreDownload.class, "mach").get(0)
                .preDownload("group", "home", Arrays.asList(names), null);
    }
}
