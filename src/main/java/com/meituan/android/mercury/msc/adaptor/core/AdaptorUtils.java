/*
 * Turns any exception into a LoadException: a LoadException passes through unchanged, an
 * IOException becomes TYPE_NETWORK, another MscException keeps its code, and anything else (null
 * too) becomes TYPE_PARSE.
 */
package com.meituan.android.mercury.msc.adaptor.core;

/**
 * Conversions between the adaptor's failure types.
 */
final class AdaptorUtils {

    private AdaptorUtils() {
    }

    static LoadException convertException(Exception error) {
        if (error instanceof LoadException) {
            return (LoadException) error;
        }
        if (error instanceof java.io.IOException) {
            return new LoadException(LoadException.TYPE_NETWORK, error.getMessage(), error);
        }
        // Reached only by MscExceptions that are not LoadExceptions, such as a LoadError, whose
        // code is copied as the type and which is kept as the cause.
        if (error instanceof MscException) {
            return new LoadException(((MscException) error).getErrorCode(), error.getMessage(), error);
        }
        return new LoadException(LoadException.TYPE_PARSE, error == null ? null : error.getMessage(), error);
    }
}
