package com.sankuai.waimai.mach.common;

import android.app.Application;

/**
 * Starts Mach for the process with the app's config.
 */
public final class MachRuntime {

    private MachRuntime() {
    }

    public static void init(Application app, MachConfig config) {
        MachInitializer.init(app, config);
    }
}
