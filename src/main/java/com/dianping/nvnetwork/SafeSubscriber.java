/*
 * A Subscriber that drops every value and the completion signal and only logs errors. Each error
 * is written to Logan as the tag plus the full stack trace. Both onError and onCompleted are
 * final, so subclasses can change only onNext.
 */
package com.dianping.nvnetwork;

import com.dianping.networklog.Logan;

import java.io.PrintWriter;
import java.io.StringWriter;

import rx.Subscriber;

public class SafeSubscriber<T> extends Subscriber<T> {
    private static final String TAG = "NvSafeSubscriber";

    @Override
    public void onNext(T t) {

    }

    @Override
    public final void onError(Throwable e) {
        Logan.w(TAG + " -> " + getStackTrace(e), 4);
    }

    @Override
    public final void onCompleted() {

    }

    /**
     * Returns an empty string for a null throwable, or if printing the trace throws. The writer is
     * closed in both cases.
     */
    private String getStackTrace(Throwable throwable) {
        if (throwable == null) {
            return "";
        }

        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        String result = "";
        try {
            throwable.printStackTrace(writer);

            writer.flush();
            result = stringWriter.toString();

        } catch (Throwable ignore) {
        }

        writer.close();
        return result;
    }
}
