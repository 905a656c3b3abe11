package com.dianping.sdk.pike.message;

/**
 * A message a client sends (the Pike SDK's send message, under the name its caller uses): g sets
 * the alias it goes out under, h its payload.
 */
public final class g {
    private String alias;
    private byte[] content;

    public void g(String alias) {
        this.alias = alias;
    }

    public void h(byte[] content) {
        this.content = content;
    }

    public String getAlias() {
        return alias;
    }

    public byte[] getContent() {
        return content;
    }
}
