/*
 * Runnable that turns an MSCTransparentActivity's window translucent through DisplayUtil2 and then
 * applies DisplayUtil2's follow-up adjustment for translucent activities.
 */
package com.meituan.msc.modules.container;

import com.meituan.msc.common.utils.DisplayUtil2;
import com.meituan.msc.modules.reporter.MSCLogger;

final class ConvertTranslucentTask implements Runnable {

    @Override
    public final void run() {
        // The task may run after the activity has started finishing or has been destroyed; its
        // window is then left alone.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        DisplayUtil2.setTranslucentWindow(this.activity, this.activity.getWindow());
        DisplayUtil2.fixTranslucentActivity(this.activity);
        MSCLogger.info(this.activity.logTag, "convertFromTranslucent finish");
    }

    final MSCTransparentActivity activity;

    ConvertTranslucentTask(MSCTransparentActivity activity) {
        this.activity = activity;
    }
}
