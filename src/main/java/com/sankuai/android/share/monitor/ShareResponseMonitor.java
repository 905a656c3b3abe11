package com.sankuai.android.share.monitor;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareChannel;

/** The monitor of a channel's answer, such as the poster channel's. */
public class ShareResponseMonitor extends MonitorRecord {
    public ShareResponseMonitor(String name, ShareChannel channel, ShareBaseBean bean) {
        super(name, channel, bean);
    }
}
