package com.dianping.sdk.pike.packet;

/**
 * One Pike frame: a command, its body and, once encoded, its bytes.
 */
public class Packet {
    public final String command;
    public final BaseBean bean;
    public String body;
    public byte[] buffer;

    public Packet(String command, BaseBean bean) {
        this.command = command;
        this.bean = bean;
    }
}
