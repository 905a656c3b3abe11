/*
 * Base class for the chain steps: each subclass ends its work with proceed, which asks the manager
 * to start the next task.
 */
package com.sankuai.meituan.video.persona.task;

import com.sankuai.meituan.video.persona.PersonaManager;

public abstract class PersonaTask {

    public PersonaTask(PersonaManager manager) {
        this.manager = manager;
    }

    private final PersonaManager manager;

    public abstract void execute();

    public final void proceed() {
        if (manager != null) {
            // Exceptions from processNext are caught here, so they do not propagate into the
            // calling task or callback.
            try {
                manager.processNext();
            } catch (Exception e) {
            }
        }
    }
}
