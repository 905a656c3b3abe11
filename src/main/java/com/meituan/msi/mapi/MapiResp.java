package com.meituan.msi.mapi;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A mapi response body.
 */
@MsiSupport
public class MapiResp {
    public Object data;
}
