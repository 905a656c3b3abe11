package com.meituan.msi.api.router;

import com.meituan.msi.annotations.MsiSupport;

/**
 * What the WeChat mini program sent back.
 */
@MsiSupport
public class OnOpenWxMiniProgramResponse {
    public int code;
    public String extMsg;
}
