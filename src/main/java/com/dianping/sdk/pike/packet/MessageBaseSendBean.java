package com.dianping.sdk.pike.packet;

/**
 * A business message sent through Pike: the business id and the payload (Base64 in JSON).
 */
public class MessageBaseSendBean extends BaseSendBean {
    public String bizId;
    public String payload;
    public String alias;

    public MessageBaseSendBean(String bizId, String payload) {
        this.bizId = bizId;
        this.payload = payload;
    }

    @Override
    public String monitorCommand() {
        return "pike_send";
    }

    @Override
    public int size() {
        return payload == null ? 0 : payload.length();
    }
}
