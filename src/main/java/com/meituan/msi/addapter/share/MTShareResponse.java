package com.meituan.msi.addapter.share;

import com.meituan.msi.annotations.MsiSupport;
import com.sankuai.android.share.bean.ShareExtData;

/**
 * Where the share went, the generated password and the share SDK's extra facts.
 */
@MsiSupport
public class MTShareResponse {
    public String shareTo;
    public String password;
    public ShareExtData sdkData;
}
