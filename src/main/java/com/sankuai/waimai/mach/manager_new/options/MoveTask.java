package com.sankuai.waimai.mach.manager_new.options;

import java.io.File;

/**
 * Moves a bundle directory from "move_from" to "move_to".
 */
public final class MoveTask extends IoTask<Boolean> {

    public MoveTask(BundleLoadParams params) {
        super(params);
    }

    @Override
    public void run() {
        File to = new File(params.getExtraString("move_to"));
        to.getParentFile().mkdirs();
        complete(new File(params.getExtraString("move_from")).renameTo(to));
    }
}
