/*
 * Creates statistics events and sends them through the Statistics channel. The factory methods
 * build a StatEvent with an event name and a bid. Callers may then set a default cid, and send()
 * chooses the channel write call from the event name and from whether an index string is set. An
 * event whose name matches none of the four handled kinds is dropped without any call.
 */
package com.meituan.android.base.util;

import android.text.TextUtils;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.channel.Channel;
import com.meituan.android.common.statistics.entity.EventInfo;
import com.meituan.android.common.statistics.entity.EventLevel;
import com.meituan.android.common.statistics.entity.EventName;

import java.util.Map;

/**
 * 前端事件日志构造工厂类，用于生产前端用户点击以及模块曝光事件
 */
public final class EventFactory {

    /**
     * Every event is marked URGENT; a null lab map leaves val_lab as the EventInfo constructor set
     * it.
     */
    public static final class StatEvent extends EventInfo {
        public StatEvent(String val_bid, Map<String, Object> val_lab) {
            super();
            level = EventLevel.URGENT;
            this.val_bid = val_bid;
            if (val_lab != null) {
                this.val_lab = val_lab;
            }
        }

        /**
         * Returns this so it can be chained after clickEvent or modelViewEvent and before send().
         */
        public final StatEvent withDefaultCid() {
            this.val_cid = "c_9y81noj";
            return this;
        }

        public final void send() {
            final Channel channel = Statistics.getChannel();
            // Without a channel the event is dropped without error.
            if (channel == null) {
                return;
            }

            // Without an index, the click and model-view writes take no position argument.
            if (TextUtils.isEmpty(index)) {
                if (this.nm == EventName.CLICK) {
                    channel.writeModelClick(null, this.val_bid, this.val_lab, this.val_cid);
                } else if (this.nm == EventName.MODEL_VIEW) {
                    channel.writeModelView(null, this.val_bid, this.val_lab, this.val_cid);
                } else if (this.nm == EventName.PAGE_VIEW) {
                    channel.writePageView(null, this.val_cid, this.val_lab);
                } else if (this.nm == EventName.PAGE_DISAPPEAR) {
                    channel.writePageDisappear(null, this.val_cid);
                }
            } else {
                int intIndex = -1;
                try {
                    // A non-numeric index such as "abc" is sent as -1 rather than failing the
                    // send.
                    intIndex = Integer.parseInt(index);
                } catch (Exception e) {
                    // keep -1 when index is not a number
                }
                if (this.nm == EventName.CLICK) {
                    channel.writeModelClick(null, this.val_bid, this.val_lab, this.val_cid, intIndex);
                } else if (this.nm == EventName.MODEL_VIEW) {
                    channel.writeModelView(null, this.val_bid, this.val_lab, this.val_cid, intIndex);
                } else if (this.nm == EventName.PAGE_VIEW) {
                    // Page events ignore the index, so both branches make the same call for them.
                    channel.writePageView(null, this.val_cid, this.val_lab);
                } else if (this.nm == EventName.PAGE_DISAPPEAR) {
                    channel.writePageDisappear(null, this.val_cid);
                }
            }
        }
    }

    /**
     * Only the name is set here; val_cid stays unset unless withDefaultCid is called.
     */
    public static StatEvent clickEvent(String bid, Map<String, Object> labs) {
        StatEvent event = new StatEvent(bid, labs);
        event.nm = EventName.CLICK;
        return event;
    }

    /**
     * Uses a fixed bid, and the raw Map is passed to the generic constructor without a type check.
     */
    public static StatEvent modelViewEvent(Map labs) {
        StatEvent statEvent = new StatEvent("b_group_d2q8qas1_mv", labs);
        statEvent.nm = EventName.MODEL_VIEW;
        return statEvent;
    }
}
