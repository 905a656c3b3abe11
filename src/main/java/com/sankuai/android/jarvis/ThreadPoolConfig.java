/*
 * Immutable holder of one Linux thread priority. The three constants use the display, default and
 * background levels, and a lower number means a higher priority.
 */
package com.sankuai.android.jarvis;

import android.os.Process;

/**
 * Settings of a Jarvis pool: the Linux priority its threads run at.
 */
public class ThreadPoolConfig {

    public static final ThreadPoolConfig PRIORITY_HIGH = new ThreadPoolConfig(Process.THREAD_PRIORITY_DISPLAY);
    public static final ThreadPoolConfig PRIORITY_DEFAULT = new ThreadPoolConfig(Process.THREAD_PRIORITY_DEFAULT);
    public static final ThreadPoolConfig PRIORITY_LOW = new ThreadPoolConfig(Process.THREAD_PRIORITY_BACKGROUND);

    private final int threadPriority;

    /**
     * Any int is accepted; if setting it fails, JarvisThreadFactory catches the error and the
     * thread keeps its inherited priority.
     */
    public ThreadPoolConfig(int threadPriority) {
        this.threadPriority = threadPriority;
    }

    public int getThreadPriority() {
        return threadPriority;
    }
}
