/*
 * A single, lazily created LogAppender. Its open does nothing, and its info and debug calls ignore
 * the tag, message and category, passing only CodeLogRuntime.current() to m.s.
 */
package com.dianping.codelog.Appender;

import com.bumptech.glide.m;
import com.dianping.codelog.CodeLogRuntime;

public final class NoopLogAppender implements LogAppender {
    public static NoopLogAppender getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NoopLogAppender();
        }
        return INSTANCE;
    }

    private static NoopLogAppender INSTANCE;

    @Override
    public final void open() 
{
    }

    @Override
    public final void logInfo(String tag, String msg, String cat) 
{
        m.s(CodeLogRuntime.current());
    }
    @Override
    public final void logDebug(String tag, String msg, String cat) 
{
        m.s(CodeLogRuntime.current());
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private NoopLogAppender() {
    }

}
