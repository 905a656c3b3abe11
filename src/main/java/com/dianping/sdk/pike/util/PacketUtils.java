package com.dianping.sdk.pike.util;

import com.dianping.sdk.pike.packet.Packet;
import com.google.gson.Gson;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Pike frames: 'P' 'K', the frame length (4 bytes, big-endian, the whole frame), the command
 * length (2 bytes), the command and the JSON body, all UTF-8.
 */
public final class PacketUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Gson GSON = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();

    private PacketUtils() {
    }

    public static byte[] encode(Packet packet) {
        String body = packet.body != null ? packet.body : packet.bean == null ? "{}" : GSON.toJson(packet.bean);
        packet.body = body;
        byte[] command = packet.command.getBytes(UTF8);
        byte[] json = body.getBytes(UTF8);
        ByteBuffer buffer = ByteBuffer.allocate(2 + 4 + 2 + command.length + json.length);
        buffer.put((byte) 'P').put((byte) 'K').putInt(buffer.capacity()).putShort((short) command.length).put(command).put(json);
        return buffer.array();
    }

    /** The frame's command and body; null for bytes that are not one whole frame. */
    public static Packet decode(byte[] bytes) {
        if (bytes == null || bytes.length < 8 || bytes[0] != 'P' || bytes[1] != 'K') {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        buffer.position(2);
        int length = buffer.getInt();
        int commandLength = buffer.getShort() & 0xFFFF;
        if (length != bytes.length || 8 + commandLength > bytes.length) {
            return null;
        }
        Packet packet = new Packet(new String(bytes, 8, commandLength, UTF8), null);
        packet.body = new String(bytes, 8 + commandLength, bytes.length - 8 - commandLength, UTF8);
        packet.buffer = bytes;
        return packet;
    }
}
