package com.meituan.msi.pike;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A tag to bind to or unbind from a Pike client.
 */
@MsiSupport
public class PikeTagParam extends PikeBaseParams {
    public String tag;
}
