/*
 * An IOException carrying a passport error message. The constructors without a message load a
 * localized I/O error tip through the context held by NamedThreadFactory, so that context must be
 * set before they run.
 */
package com.meituan.passport.exception;

import com.meituan.android.singleton.NamedThreadFactory;
import com.meituan.passport.R;
import com.meituan.passport.utils.Utils;

import java.io.IOException;

public class PassportInterceptException extends IOException {
    /**
     * Delegates to the String constructor, so only the message is set and no cause is attached.
     */
    public PassportInterceptException() {
        this(Utils.getString(NamedThreadFactory.getContext(), R.string.passport_tips_io_error));
    }

    public PassportInterceptException(Throwable cause) {
        this(Utils.getString(NamedThreadFactory.getContext(), R.string.passport_tips_io_error), cause);
    }

    public PassportInterceptException(String message) {
        super(message);
    }

    public PassportInterceptException(String message, Throwable cause) {
        super(message, cause);
    }
}
