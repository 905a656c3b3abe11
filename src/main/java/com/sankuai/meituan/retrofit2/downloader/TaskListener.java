package com.sankuai.meituan.retrofit2.downloader;

/**
 * Hears that a download task reached its end (success or failure), to report it.
 */
public interface TaskListener {
    void report();
}
