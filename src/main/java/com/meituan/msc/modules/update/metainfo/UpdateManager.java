package com.meituan.msc.modules.update.metainfo;

import com.meituan.msc.modules.engine.MSCEngine;

public class UpdateManager {
    public static void runWithEngine(UpdateManager arg0, MSCEngine arg1) {
    }

    public static void resetUpdateState(UpdateManager arg0) {
    }
}
