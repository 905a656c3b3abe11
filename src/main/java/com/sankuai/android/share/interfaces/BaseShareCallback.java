/*
 * Adds an abstract share variant that also receives an error code. The inherited two-argument
 * share is left as an empty no-op.
 */
package com.sankuai.android.share.interfaces;

import com.sankuai.android.share.constant.ShareErrorCode;

public abstract class BaseShareCallback implements ShareCallback {
    @Override
    public void share(ShareChannel shareType, ShareStatus shareStats) {

    }

    public abstract void share(ShareChannel shareType, ShareStatus shareStats, ShareErrorCode errorCode);
}
