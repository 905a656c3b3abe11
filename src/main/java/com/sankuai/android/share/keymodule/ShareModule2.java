package com.sankuai.android.share.keymodule;

import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;

/**
 * 分享渠道接口
 *
 */
public interface ShareModule2 {

    /**
     * 唤起渠道分享.
     *
     * @param context       Activity
     * @param shareType    ShareChannel
     * @param shareBaseBean 业务层传递的ShareBaseBean
     * @param callback      ShareCallback
     */
    void launch(Context context, ShareChannel shareType, ShareBaseBean shareBaseBean, ShareCallback callback);
}
