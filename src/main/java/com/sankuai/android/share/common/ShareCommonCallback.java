package com.sankuai.android.share.common;

import com.sankuai.android.share.interfaces.ShareCallback;

/**
 * A share callback that is also told when the channel is about to be launched.
 */
public interface ShareCommonCallback extends ShareCallback {
    void onShareStart();
}
