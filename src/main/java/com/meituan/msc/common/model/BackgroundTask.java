/*
 * Base class whose execute does nothing unless a subclass overrides it.
 */
package com.meituan.msc.common.model;

public abstract class BackgroundTask {
    public void execute() {
    }
}
