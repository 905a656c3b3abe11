package com.meituan.mark.interfaces;

/**
 * Read by every SDK config through Mark; see baseline/def/DefaultBuildInfo for the placeholder values.
 */
public interface Build {
    String buildType();
    String flavor();
    Integer versionCode();
    String versionName();
}
