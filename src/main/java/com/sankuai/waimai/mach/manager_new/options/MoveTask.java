package com.sankuai.waimai.mach.manager_new.options;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Moves a bundle directory from "move_from" to "move_to".
 */
public final class MoveTask extends IoTask<Boolean> {

    private final FutureTask<Boolean> result = new FutureTask<>(new Callable<Boolean>() {
        @Override
        public Boolean call() {
            return data;
        }
    });

    public MoveTask(BundleLoadParams params) {
        super(params);
    }

    /** The outcome of the move, ready once the task has run on its queue. */
    public FutureTask<Boolean> submit() {
        return result;
    }

    @Override
    public void finish() {
        result.run();
    }

    @Override
    public void run() {
        File to = new File(params.getExtraString("move_to"));
        to.getParentFile().mkdirs();
        complete(new File(params.getExtraString("move_from")).renameTo(to));
    }
}
