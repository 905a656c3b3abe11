/*
 * Holds the chain for 30000 ms (30 seconds) by posting proceed to the main looper, so the later
 * tasks start no sooner than that after init.
 */
package com.sankuai.meituan.video.persona.task;

import android.os.Handler;
import android.os.Looper;

import com.sankuai.meituan.video.persona.PersonaManager;

/**
 * 延时WO 延迟开启PersonaTask
 */
public final class DelayedTask extends PersonaTask {
    public DelayedTask(PersonaManager manager) {
        super(manager);
    }

    @Override
    public void execute() {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // proceed runs processNext on the main thread, which only hands the next task to
                // the executor.
                proceed();
            }
        }, 30000);
    }
}
