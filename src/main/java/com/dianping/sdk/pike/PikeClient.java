/*
 * Wraps a RawClient whose lifetime start and stop control. start builds it over PikeSdk's
 * transport, routes pushes to the receiver, hands it to the SendQueue and marks the business's
 * tunnel ready in PikeGlobal; stop closes it and undoes each step. Messages travel through the
 * queue. bindTag, unbindTag and joinChannel go straight to the RawClient through request and fail
 * with -65 when no client is running.
 */
package com.dianping.sdk.pike;

import android.content.Context;
import android.util.Base64;

import com.dianping.sdk.pike.message.AckMessage;
import com.dianping.sdk.pike.message.MessageConfig;
import com.dianping.sdk.pike.message.MessageReceiver;
import com.dianping.sdk.pike.message.ReceivedMessage;
import com.dianping.sdk.pike.message.SendMessage;
import com.dianping.sdk.pike.packet.BaseSendBean;
import com.dianping.sdk.pike.packet.MessageBaseSendBean;
import com.dianping.sdk.pike.service.CallbackDispatcher;
import com.dianping.sdk.pike.service.RawClient;
import com.dianping.sdk.pike.service.SendQueue;

import java.util.List;

/**
 * A Pike client of one business: start connects it, sendMessage queues a message (the result
 * callback fires once the server acks it), joinChannel subscribes to a channel, pushed messages
 * reach the message receiver, bindTag/unbindTag join or leave a tag, and ackMessage confirms one; a started client keeps its business's tunnel ready. Callbacks run on the main thread.
 */
public final class PikeClient {
    private final Context context;
    private final PikeConfig config;
    private final SendQueue queue = new SendQueue();
    /**
     * Null means the client is stopped. Only the synchronized start and stop assign it, and other
     * readers take a local copy before use.
     */
    private volatile RawClient rawClient;
    /**
     * The receiver can be set before or after start, because the push listener reads it on every
     * push.
     */
    private volatile MessageReceiver receiver;

    private PikeClient(Context context, PikeConfig config) {
        this.context = context;
        this.config = config;
    }

    public static PikeClient newClient(Context context, PikeConfig config) {
        return new PikeClient(context, config);
    }

    public final PikeConfig getConfig() {
        return config;
    }

    public final void setMessageReceiver(MessageReceiver messageReceiver) {
        this.receiver = messageReceiver;
    }

    public final synchronized void start() {
        // A second start does nothing. After stop, start builds a fresh RawClient.
        if (rawClient != null) {
            return;
        }
        rawClient = new RawClient(PikeSdk.newTransport());
        rawClient.setPushListener(new RawClient.PushListener() {
            @Override
            public void onPush(List<ReceivedMessage> pushed) {
                // The receiver is read once per batch. When none is set, the pushed messages are
                // dropped.
                final MessageReceiver r = receiver;
                if (r != null) {
                    final List<ReceivedMessage> messages = new java.util.ArrayList<>();
                    for (ReceivedMessage m : pushed) {
                        // Each message is rebuilt with this client's business id, keeping its
                        // message id and payload.
                        messages.add(new ReceivedMessage(config.getBizId(), m.getMessageId(), m.getPayload()));
                    }
                    // Delivery is posted to the main looper, so the receiver runs on the main
                    // thread.
                    new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            r.onMessageReceived(messages);
                        }
                    });
                }
            }
        });
        queue.setConfig(new MessageConfig());
        queue.setClient(rawClient);
        PikeGlobal.onTunnelState(config.getBizId(), true);
    }

    public final synchronized void stop() {
        if (rawClient != null) {
            rawClient.close();
            rawClient = null;
            // Detaches the closed client from the queue before the business is marked not ready.
            queue.setClient(null);
            PikeGlobal.onTunnelState(config.getBizId(), false);
        }
    }

    public final void sendMessage(byte[] payload, ResultCallback callback) {
        // The payload is Base64-encoded without line breaks and goes out under the config's alias,
        // which may be null.
        MessageBaseSendBean bean = new MessageBaseSendBean(config.getBizId(), Base64.encodeToString(payload, Base64.NO_WRAP));
        bean.alias = config.getAlias();
        queue.send(bean, callback);
    }

    /** Sends a message under its alias (the client's alias when it has none). */
    public final void sendMessage(SendMessage message, ResultCallback callback) {
        MessageBaseSendBean bean = new MessageBaseSendBean(config.getBizId(), Base64.encodeToString(message.getContent(), Base64.NO_WRAP));
        bean.alias = message.getAlias() != null ? message.getAlias() : config.getAlias();
        queue.send(bean, callback);
    }

    /** Binds the client to a tag, so messages pushed to the tag reach it. */
    public final void bindTag(String tag, PikeCallback callback) {
        request(RawClient.CMD_BIND_TAG, new TagBean(config.getBizId(), tag), callback);
    }

    public final void unbindTag(String tag, PikeCallback callback) {
        request(RawClient.CMD_UNBIND_TAG, new TagBean(config.getBizId(), tag), callback);
    }

    private void request(String command, BaseSendBean bean, final PikeCallback callback) {
        // The local copy keeps a concurrent stop from nulling the field between the check and the
        // send.
        RawClient client = rawClient;
        if (client == null) {
            // The negative code marks a local failure; the request never reaches the transport.
            CallbackDispatcher.getInstance().notifyFailed(callback, -65, "client not started");
            return;
        }
        // The timeout is read from PikeConfig at call time. Both outcomes are forwarded to the
        // caller's callback through CallbackDispatcher.
        client.send(command, bean, PikeConfig.sendTimeout, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                CallbackDispatcher.getInstance().notifySuccess(callback, result);
            }

            @Override
            public void onFailed(int code, String message) {
                CallbackDispatcher.getInstance().notifyFailed(callback, code, message);
            }
        });
    }

    public final void joinChannel(String channel, final PikeCallback callback) {
        request(RawClient.CMD_JOIN, new JoinBean(config.getBizId(), channel), callback);
    }

    public final void ackMessage(AckMessage ack) {
        RawClient client = rawClient;
        // A null ack or a stopped client is ignored without any callback.
        if (client != null && ack != null) {
            client.ackMessage(ack.getMessageId());
        }
    }

    /**
     * Request body for bindTag and unbindTag, carrying the business id and the tag name.
     */
    static final class TagBean extends BaseSendBean {
        final String bizId;
        final String tag;

        TagBean(String bizId, String tag) {
            this.bizId = bizId;
            this.tag = tag;
        }
    }

    /**
     * Request body for joinChannel, carrying the business id and the channel name.
     */
    static final class JoinBean extends BaseSendBean {
        final String bizId;
        final String channel;

        JoinBean(String bizId, String channel) {
            this.bizId = bizId;
            this.channel = channel;
        }
    }
}
