package com.sankuai.android.share.util;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.channel.Channel;

import java.util.Map;

/**
 * Builds one statistics event of the share panels (an exposure or a click with its bid and
 * values), gives it the page cid and sends it on the default channel.
 */
public final class StatisticsUtils2 {
    private StatisticsUtils2() {
    }

    public static StatisticsEvent viewEvent(String bid, Map<String, Object> values) {
        return new StatisticsEvent(false, bid, values);
    }

    public static StatisticsEvent clickEvent(String bid, Map<String, Object> values) {
        return new StatisticsEvent(true, bid, values);
    }

    public static class ReportParamsBuild {
        final boolean click;
        final String bid;
        final Map<String, Object> values;
        String cid;

        ReportParamsBuild(boolean click, String bid, Map<String, Object> values) {
            this.click = click;
            this.bid = bid;
            this.values = values;
        }

        public ReportParamsBuild cid(String cid) {
            this.cid = cid;
            return this;
        }

        public void send() {
            Channel channel = Statistics.getChannel();
            if (click) {
                channel.writeModelClick(null, bid, values, cid);
            } else {
                channel.writeModelView(null, bid, values, cid);
            }
        }
    }

    /** The same event under the name the permission dialog uses. */
    public static final class StatisticsEvent extends ReportParamsBuild {
        StatisticsEvent(boolean click, String bid, Map<String, Object> values) {
            super(click, bid, values);
        }

        public StatisticsEvent withCid(String cid) {
            cid(cid);
            return this;
        }
    }
}
