/*
 * Acks go out on the single wire thread in send order, while push() delivers on the caller's
 * thread; an undecodable frame is dropped unrecorded and unanswered, and after close() frames are
 * still recorded but nothing is delivered.
 */
package com.dianping.sdk.pike.service;

import android.util.Base64;

import com.dianping.sdk.pike.packet.Packet;
import com.dianping.sdk.pike.util.PacketUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Pike server (not reachable from this build), in process: it decodes each frame
 * the client sends, keeps it (received()), and acks sends, channel joins and tag binds with the frame's
 * request id and code 0. push() sends a message down to the client as a server would.
 */
public final class LocalPikeServer implements PikeTransport {
    private final ExecutorService wire = Executors.newSingleThreadExecutor();
    private final List<Packet> received = new CopyOnWriteArrayList<>();
    private volatile Receiver client;

    @Override
    public void connect(Receiver receiver) {
        this.client = receiver;
    }

    @Override
    public void send(final byte[] frame) {
        wire.execute(new Runnable() {
            @Override
            public void run() {
                Packet packet = PacketUtils.decode(frame);
                if (packet == null) {
                    return;
                }
                received.add(packet);
                if (RawClient.CMD_SEND.equals(packet.command) || RawClient.CMD_JOIN.equals(packet.command)
                        || RawClient.CMD_BIND_TAG.equals(packet.command) || RawClient.CMD_UNBIND_TAG.equals(packet.command)) {
                    JsonObject body = new JsonParser().parse(packet.body).getAsJsonObject();
                    JsonObject ack = new JsonObject();
                    ack.add("requestId", body.get("requestId"));
                    ack.addProperty("code", 0);
                    deliver(RawClient.CMD_ACK, ack);
                }
            }
        });
    }

    public void push(String messageId, String payload) {
        JsonObject body = new JsonObject();
        body.addProperty("messageId", messageId);
        body.addProperty("payload", Base64.encodeToString(payload.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP));
        deliver(RawClient.CMD_PUSH, body);
    }

    public List<Packet> received() {
        return received;
    }

    private void deliver(String command, JsonObject body) {
        Receiver receiver = client;
        if (receiver != null) {
            Packet packet = new Packet(command, null);
            packet.body = body.toString();
            receiver.onFrame(PacketUtils.encode(packet));
        }
    }

    @Override
    public void close() {
        client = null;
    }
}
