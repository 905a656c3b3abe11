/*
 * Runnable that keeps three strings and, when run, passes them to SnifferReporter.report after the
 * fixed "null" and tag values. All fields are final and set in the constructor.
 */
package com.meituan.metrics.config;

import com.meituan.android.common.sniffer.SnifferReporter;

final class RemoteConfigTask implements Runnable {
    final String nullTag = "null";

    final String tag = "MetricsRemoteConfigManager";
    final String name;
    final String value;
    final String extra;

    RemoteConfigTask(String name, String value, String extra) {
        this.name = name;
        this.value = value;
        this.extra = extra;
    }

    @Override
    public final void run() {
        SnifferReporter.report(nullTag, tag, this.name, this.value, this.extra);
    }
}
