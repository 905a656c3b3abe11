/*
 * Adapts a PersonaTask to Runnable, so PersonaManager's executor can run its execute method.
 */
package com.sankuai.meituan.video.persona;

import com.sankuai.meituan.video.persona.task.PersonaTask;

final class TaskRunnable implements Runnable {
    final PersonaTask task;

    TaskRunnable(PersonaTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.execute();
    }
}
