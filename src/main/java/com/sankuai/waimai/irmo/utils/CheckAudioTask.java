/*
 * Runnable that starts an AsyncActionTask for its action under the fixed tag "check_has_audio".
 */
package com.sankuai.waimai.irmo.utils;

import com.sankuai.waimai.foundation.core.exception.ExceptionReporter;

final class CheckAudioTask implements Runnable {
    final TaskDispatcher.Action action;
    final String tag;

    CheckAudioTask(TaskDispatcher.Action action) {
        this.action = action;
        this.tag = "check_has_audio";
    }
    
        @Override
        public final void run() {
            try {
                // Exceptions from creating or starting the task are reported instead of being
                // thrown to whoever runs this Runnable.
                new TaskDispatcher.AsyncActionTask<>(this.action, this.tag).start();
            } catch (Exception e) {
                ExceptionReporter.report(e);
            }
        }
}
