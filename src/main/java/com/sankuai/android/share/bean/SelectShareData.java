package com.sankuai.android.share.bean;

import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;

/**
 * The outcome of a share as handed to ShareResultCallback and ShareUiListener.
 */
public class SelectShareData {
    public int channelId;
    public ShareChannel shareType;
    public ShareCallback.ShareStatus status;
    public ShareErrorCode errorCode;
    /** The password made by the password channel. */
    public String password;
    public ShareExtData shareExtData;
}
