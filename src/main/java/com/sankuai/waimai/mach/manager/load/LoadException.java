/*
 * Wraps a ManagerException in a separate unchecked exception so the load path can carry its error
 * code; getCode reports 0 when the wrapped exception is null.
 */
package com.sankuai.waimai.mach.manager.load;

import com.sankuai.waimai.mach.manager.exception.ManagerException;

final public class LoadException extends RuntimeException {

    private ManagerException exception;

    public LoadException(ManagerException exception) {
        this.exception = exception;
    }

    public final int getCode() {
        return exception != null ? exception.getCode() : 0;
    }

    public final ManagerException getException() {
        return exception;
    }
}
