package com.meituan.msi.api.abtest;

import com.meituan.msi.annotations.MsiSupport;

/**
 * An experiment key to read, and its platform.
 */
@MsiSupport
public class GetABParam {
    public String key;
    public String platform;
}
