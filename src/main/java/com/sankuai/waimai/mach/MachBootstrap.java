package com.sankuai.waimai.mach;

import android.app.Application;
import android.content.Context;

import com.sankuai.waimai.mach.disk_manager.MachDiskManager;

/**
 * Starts what runs beside the engine once Mach is set up: the disk manager's LRU clean.
 */
public final class MachBootstrap {

    private MachBootstrap() {
    }

    public static void init(Context context) {
        MachDiskManager.getInstance().startLruClean((Application) context.getApplicationContext());
    }
}
