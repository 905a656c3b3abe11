package com.meituan.msi.mapi;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A failed mapi request.
 */
@MsiSupport
public class MapiErrorResp {
    public int statusCode;
    public String errMsg;
}
