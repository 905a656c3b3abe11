package com.meituan.msi.api.router;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A WeChat mini program to open: id, path, version type (0 release, 1 test, 2 preview).
 */
@MsiSupport
public class OpenWxMiniProgramParam {
    public String miniProgramId;
    public String path;
    public int type;
}
