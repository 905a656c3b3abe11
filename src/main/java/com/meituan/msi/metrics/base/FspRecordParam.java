package com.meituan.msi.metrics.base;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Tags of a first-screen record.
 */
@MsiSupport
public class FspRecordParam {
    public Object tags;
}
