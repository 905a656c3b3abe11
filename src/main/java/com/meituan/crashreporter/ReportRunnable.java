/*
 * Carries a title, tag, type and level so that the append call on the given ReflectUtils can run
 * later, on whatever thread executes this runnable.
 */
package com.meituan.crashreporter;

/* package */ final class ReportRunnable implements Runnable {

    final ReflectUtils mAppender;
    final String mTitle;
    final String mTag;
    final String mType;
    final String mLevel;

    /* package */ ReportRunnable(ReflectUtils appender,
            String title, String tag, String type,
                                 String level) {
        mAppender = appender;
        mTitle = title;
        mTag = tag;
        mType = type;
        mLevel = level;
    }

    @Override
    public final void run() {
        mAppender.append(mTitle, mTag, mType, mLevel);
    }
}
