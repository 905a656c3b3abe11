package com.meituan.msi.bean;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Request of an API that takes no arguments.
 */
@MsiSupport
public class EmptyParam {
    public static final EmptyParam INSTANCE = new EmptyParam();
}
