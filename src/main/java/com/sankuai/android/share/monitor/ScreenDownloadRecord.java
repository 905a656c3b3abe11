/*
 * A MonitorRecord subtype with no added state; MonitorFactory returns it for the
 * SCREENSHOT_DOWNLOAD channel so that kind can be told apart.
 */
package com.sankuai.android.share.monitor;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareChannel;

/** The monitor record of a screenshot download. */
public class ScreenDownloadRecord extends MonitorRecord {
    public ScreenDownloadRecord(String name, ShareChannel channel, ShareBaseBean bean) {
        super(name, channel, bean);
    }
}
