/*
 * Sits between Pike callers and a transport: send gives each request a fresh id, keeps its
 * callback in a pending map, frames the packet and hands the bytes to the transport, while the
 * transport calls onFrame with incoming frames. A callback leaves the pending map through
 * whichever of the ack or the timeout removes it first, so it hears one result. Pushed messages go
 * to the listener unacked; callers ack them with ackMessage.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.ResultCallback;
import com.dianping.sdk.pike.message.ReceivedMessage;
import com.dianping.sdk.pike.packet.BaseBean;
import com.dianping.sdk.pike.packet.MessageBaseSendBean;
import com.dianping.sdk.pike.packet.Packet;
import com.dianping.sdk.pike.util.PacketUtils;
import com.dianping.sdk.pike.util.PikeUtils;
import com.dianping.sdk.pike.util.TaskExecutor;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Frames sends, matches the server's acks to them by request id (an ack with code 0 is a
 * success), fails them when no ack comes in time (-64), and hands pushed messages on.
 */
public class RawClient implements PikeTransport.Receiver {
    public static final String CMD_SEND = "pike_send";
    public static final String CMD_JOIN = "pike_join";
    public static final String CMD_BIND_TAG = "pike_bind_tag";
    public static final String CMD_UNBIND_TAG = "pike_unbind_tag";
    public static final String CMD_ACK = "pike_ack";
    public static final String CMD_PUSH = "pike_push";
    public static final String CMD_MESSAGE_ACK = "pike_msg_ack";

    public interface PushListener {
        void onPush(List<ReceivedMessage> messages);
    }

    private final PikeTransport transport;
    private final PacketFactory factory = new PacketFactory();
    /**
     * Maps request id to callback for sends not yet acked or timed out; acks and timeouts may come
     * on different threads, and this map rejects null values, so send needs a non-null callback.
     */
    private final Map<String, ResultCallback> pending = new ConcurrentHashMap<>();
    private volatile PushListener pushListener;

    public RawClient(PikeTransport transport) {
        this.transport = transport;
        // The client registers itself as receiver during construction, so frames can arrive before
        // a push listener is set; pushes that come before then are dropped.
        transport.connect(this);
    }

    public final void setPushListener(PushListener listener) {
        this.pushListener = listener;
    }

    public void sendMessage(MessageBaseSendBean bean, long timeout, int ackCount, ResultCallback callback) {
        send(CMD_SEND, bean, timeout, callback);
    }

    public final void send(String command, BaseBean bean, long timeout, ResultCallback callback) {
        final String requestId = PikeUtils.generateId();
        if (bean instanceof com.dianping.sdk.pike.packet.BaseSendBean) {
            ((com.dianping.sdk.pike.packet.BaseSendBean) bean).onSendStart(requestId);
        }
        Packet packet = factory.buildPacket(command, bean);
        // Registered before the timer starts and before the bytes go out, so an ack that comes
        // back at once still finds its callback.
        pending.put(requestId, callback);
        // With a timeout of 10,000 ms, a send with no ack by then fails with -64; if the ack got
        // there first, remove returns null and the timer does nothing.
        TaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                ResultCallback late = pending.remove(requestId);
                if (late != null) {
                    late.onFailed(-64, "send timeout");
                }
            }
        }, timeout);
        transport.send(packet.buffer);
    }

    public final void ackMessage(String messageId) {
        JsonObject body = new JsonObject();
        body.addProperty("messageId", messageId);
        // No bean is given, so encoding uses the preset body as is: messageId "42" goes out as
        // {"messageId":"42"} under pike_msg_ack.
        Packet packet = new Packet(CMD_MESSAGE_ACK, null);
        packet.body = body.toString();
        transport.send(PacketUtils.encode(packet));
    }

    @Override
    public void onFrame(byte[] frame) {
        Packet packet = factory.parseBytes(frame);
        if (packet == null) {
            return;
        }
        // A body that is not a JSON object makes this throw out of onFrame.
        JsonObject body = new JsonParser().parse(packet.body).getAsJsonObject();
        if (CMD_ACK.equals(packet.command)) {
            String requestId = body.has("requestId") ? body.get("requestId").getAsString() : null;
            ResultCallback callback = requestId == null ? null : pending.remove(requestId);
            if (callback != null) {
                // A missing code counts as 0, so the ack is a success and the callback receives
                // the request id.
                int code = body.has("code") ? body.get("code").getAsInt() : 0;
                if (code == 0) {
                    callback.onSuccess(requestId);
                } else {
                    callback.onFailed(code, body.has("message") ? body.get("message").getAsString() : "");
                }
            }
        } else if (CMD_PUSH.equals(packet.command) && pushListener != null) {
            byte[] payload = android.util.Base64.decode(body.get("payload").getAsString(), android.util.Base64.NO_WRAP);
            pushListener.onPush(java.util.Collections.singletonList(new ReceivedMessage(body.get("messageId").getAsString(), payload)));
        }
    }

    public final void close() {
        transport.close();
    }
}
