/*
 * Config used before init, with an empty rather than null token and uuid.
 */
package com.meituan.crashreporter;

final class DefaultConfig extends CrashReporterConfig {
    @Override
    public final String getToken() {
        return "";
    }

    @Override
    public final String getUuid() {
        return "";
    }
}
