package com.meituan.msi.bean;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Response of an API that returns nothing but success.
 */
@MsiSupport
public class EmptyResponse {
    public static final EmptyResponse INSTANCE = new EmptyResponse();
}
