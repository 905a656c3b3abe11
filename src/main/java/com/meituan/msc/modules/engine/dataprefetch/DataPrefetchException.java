/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.meituan.msc.modules.engine.dataprefetch;

public final class DataPrefetchException extends RuntimeException {
    public DataPrefetchException(String s) {
        super(s);
    }
}
