/*
 * Implements Build with fixed answers: buildType, flavor and versionName return an empty string,
 * and versionCode returns 0, so no method here returns null.
 */
package com.meituan.mark.baseline.def;

import com.meituan.mark.interfaces.Build;

public class DefaultBuildInfo implements Build {
    public DefaultBuildInfo() {
    }

    @Override
    public String buildType() {
        return "";
    }

    @Override
    public String flavor() {
        return "";
    }

    @Override
    public Integer versionCode() {
        return 0;
    }

    @Override
    public String versionName() {
        return "";
    }
}
