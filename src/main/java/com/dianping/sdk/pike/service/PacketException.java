/*
 * Checked exception that carries the Packet involved in the failure so the catcher can inspect it.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.packet.Packet;

public final class PacketException extends Exception {

    public Packet packet;

    public PacketException(Packet packet) {
        this.packet = packet;
    }
}
