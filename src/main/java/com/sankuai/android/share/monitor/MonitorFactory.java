package com.sankuai.android.share.monitor;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareChannel;

/**
 * Makes the monitor records of the share channels.
 */
public final class MonitorFactory {
    private static final MonitorFactory INSTANCE = new MonitorFactory();

    public static MonitorFactory getInstance() {
        return INSTANCE;
    }

    /** A record; the screenshot download gets its own kind. */
    public MonitorRecord createRecord(String name, ShareChannel channel, ShareBaseBean bean) {
        if (channel == ShareChannel.SCREENSHOT_DOWNLOAD) {
            return new ScreenDownloadRecord(name, channel, bean);
        }
        return new MonitorRecord(name, channel, bean);
    }

    public ShareResponseMonitor createMonitor(String name, ShareChannel channel, ShareBaseBean bean) {
        return new ShareResponseMonitor(name, channel, bean);
    }
}
