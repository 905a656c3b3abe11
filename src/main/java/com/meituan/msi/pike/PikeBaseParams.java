package com.meituan.msi.pike;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A Pike business id.
 */
@MsiSupport
public class PikeBaseParams {
    public String bizId;
}
