package com.sankuai.android.share.interfaces;

import com.sankuai.android.share.bean.ShareBaseBean;

/**
 * Because it extends ShareChannelListener, implementers also receive the selection and result
 * callbacks.
 */
public interface ShareBeanListener extends ShareChannelListener{
    /**
     * 获取当前渠道的要分享的内容或者面板
     *
     * @param shareType 当前要显示的分享渠道
     * @return 单渠道或者面板显示的内容, 如果内容为空弹出渠道选择面板
     */
    ShareBaseBean shareBeanForChannel(int shareType);
}
