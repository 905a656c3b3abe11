/*
 * Runs one prepareContainer call with its stored instance, trigger and context when the main
 * thread's message queue next goes idle.
 */
package com.sankuai.eh.component.web.prepare;

import android.content.Context;
import android.os.MessageQueue;

public final class PrepareIdleHandler implements MessageQueue.IdleHandler {
    public final EHContainerPrepareImpl prepareImpl;
    public final String trigger;
    public final Context context;

    public PrepareIdleHandler(EHContainerPrepareImpl eHContainerPrepareImpl, String str, Context context) {
        this.prepareImpl = eHContainerPrepareImpl;
        this.trigger = str;
        this.context = context;
    }

    @Override // android.os.MessageQueue.IdleHandler
    public final boolean queueIdle() {
        EHContainerPrepareImpl.prepareContainer(prepareImpl, trigger, this.context);
        // Returning false removes the handler from the queue, so it runs once per registration.
        return false;
    }
}
