package com.dianping.nvlbservice;

/**
 * A call into a page's script: the script text to evaluate, or the same call as a JSON message
 * for a page that takes messages.
 */
public abstract class ScriptTask {

    /** The script to evaluate; withTrace adds the call's timestamps. */
    public abstract String buildScript(boolean withTrace);

    public abstract String toJsonMessage();

    public abstract String getMethod();

    /** Whether the call is evaluated from the JS thread rather than the UI thread. */
    public abstract boolean shouldRunOnJsThread();

    /** Marks the moment the call starts waiting to be evaluated. */
    public abstract void tracePendingEvaluate();
}
