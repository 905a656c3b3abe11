/*
 * An unchecked exception that carries another throwable as its cause and adds no state or
 * behaviour.
 */
package com.meituan.msc.common.support.java.util.concurrent;

final public class WrappedRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 7830266012832686185L;

    public WrappedRuntimeException(Throwable cause) {
        super(cause);
    }
}
