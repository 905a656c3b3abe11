/*
 * Receives results as SelectShareData through shareChannelResult. The error-code share overload is
 * an empty stub, so only shareChannelResult must be implemented.
 */
package com.sankuai.android.share.interfaces;

import com.sankuai.android.share.bean.SelectShareData;
import com.sankuai.android.share.constant.ShareErrorCode;

public abstract class ShareResultCallback extends BaseShareCallback {

    public abstract void shareChannelResult(SelectShareData shareBean);

    @Override
    public void share(ShareChannel shareType, ShareStatus shareStats, ShareErrorCode errorCode) {
    }
}
