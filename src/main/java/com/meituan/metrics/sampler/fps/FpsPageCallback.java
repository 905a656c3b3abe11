/*
 * Callbacks for a page starting, stopping and receiving its name.
 */
package com.meituan.metrics.sampler.fps;

public interface FpsPageCallback {
    void onPageStart();

    void onPageStop();

    void onPageNamed(String page);
}
