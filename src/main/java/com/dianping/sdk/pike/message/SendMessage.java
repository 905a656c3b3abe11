package com.dianping.sdk.pike.message;

/**
 * A message a client sends (the Pike SDK's send message): setAlias sets
 * the alias it goes out under, setContent its payload.
 */
public final class SendMessage {
    private String alias;
    private byte[] content;

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public String getAlias() {
        return alias;
    }

    public byte[] getContent() {
        return content;
    }
}
