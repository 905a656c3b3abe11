/*
 * Tracks the lifecycle of a single send and reports it to its beans and to monitoring. start
 * records the start time and notifies the send bean only while attempts is 0, retry notifies the
 * bean, and finish computes the elapsed time, tells the send bean of success or failure, finishes
 * the reply bean and, when monitoring is on, reports command, code and sizes.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.PikeConfig;
import com.dianping.sdk.pike.ResultCallback;
import com.dianping.sdk.pike.packet.BaseReplyBean;
import com.dianping.sdk.pike.packet.BaseSendBean;
import com.dianping.sdk.pike.packet.MessageBaseSendBean;
import com.dianping.sdk.pike.util.MonitorUtils;
import com.dianping.sdk.pike.util.PikeUtils;
import com.hihonor.push.sdk.j;

public final class SendTask {

    public BaseSendBean sendBean;

    public BaseReplyBean replyBean;

    public int sendCode;

    public int replyCode;

    boolean success;

    public int attempts;

    public String extra;

    public int priority;

    int failCode;

    public long sendTimeMs;

    boolean needsAck = true;

    /**
     * Read from PikeConfig when the task is created, so later config changes do not affect
     * existing tasks.
     */
    long timeoutMs = PikeConfig.sendTimeout;

    final String id;

    final int numericId;

    private long startTime;

    public String tag = "";

    private boolean started = false;

    volatile ResultCallback callback;

    /**
     * The generated id is also parsed as an int, so it must be a decimal string in int range or
     * construction throws NumberFormatException.
     */
    SendTask() {
        id = PikeUtils.generateId();
        numericId = Integer.valueOf(id);
    }

    public final void finish() {
        long endTime = PikeUtils.currentTime();
        // Duration is 0 if start was never called; e.g. start at 1000 and finish at 1250 gives
        // 250.
        long duration = started ? endTime - startTime : 0;

        if (sendBean != null) {
            if (success) {
                sendBean.onSendSuccess(duration);
            } else {
                sendBean.onSendFailed(failCode, duration);
            }
        }

        if (replyBean != null) {
            replyBean.onFinish();
        }

        if (started && PikeConfig.monitorEnabled) {
            String command = sendBean != null ? sendBean.monitorCommand() : "";
            // Reporting goes ahead only when j.n(command) is false; a missing sendBean gives an
            // empty command.
            if (!j.n(command)) {
                int sendSize = sendBean != null ? sendBean.size() : 0;
                int replySize = replyBean != null ? replyBean.size() : 0;
                // Success is reported as 200 and failure as failCode; duration is cast to int and
                // bizId is added only for message beans.
                int code = success ? 200 : failCode;
                MonitorUtils.report(command, code, sendSize, replySize, (int) duration, tag, sendBean instanceof MessageBaseSendBean ? ((MessageBaseSendBean) sendBean).bizId : "");
            }
        }
    }

    public final void retry() {
        if (sendBean != null) {
            sendBean.onSendRetry();
        }
    }

    public final void start() {
        started = true;
        // Only while attempts is 0 is startTime set and the bean told, so later starts keep the
        // first start time.
        if (attempts == 0) {
            startTime = PikeUtils.currentTime();

            if (sendBean != null) {
                sendBean.onSendStart(id);
            }
        }
    }
}
