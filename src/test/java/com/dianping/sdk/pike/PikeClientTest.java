/*
 * Runs a client end to end against a LocalPikeServer that PikeSdk's transport factory hands out. A
 * sent message must come back as a success callback and appear on the server as a pike_send
 * packet. A message the server pushes must reach the receiver, and the receiver's ack must come
 * back as a pike_msg_ack packet. waitFor idles the main looper while polling a thread-safe event
 * list, so callbacks posted there can run.
 */
package com.dianping.sdk.pike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dianping.sdk.pike.message.AckMessage;
import com.dianping.sdk.pike.message.MessageReceiver;
import com.dianping.sdk.pike.message.ReceivedMessage;
import com.dianping.sdk.pike.packet.Packet;
import com.dianping.sdk.pike.service.LocalPikeServer;
import com.dianping.sdk.pike.service.PikeTransport;

import com.meituan.android.common.CommonAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A message sent through the client is framed, acked by the stand-in server, and the result callback fires. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = CommonAppStart.SANDBOX)
public class PikeClientTest {

    /**
     * Polls at most 250 times, 20 ms apart (about 5 s), and stops once events holds count entries.
     * It returns quietly on timeout and leaves the failure to the asserts that follow.
     */
    private static void waitFor(List<String> events, int count) throws InterruptedException {
        for (int i = 0; i < 250 && events.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void sendIsFramedAckedAndCalledBack() throws Exception {
        CommonAppStart.start();
        final LocalPikeServer server = new LocalPikeServer();
        // Every transport the SDK creates is this one server, so received() sees each packet the
        // client sends. The factory is reset to null in finally so it does not leak into later
        // tests.
        PikeSdk.setTransportFactory(new PikeTransport.Factory() {
            @Override
            public PikeTransport create() {
                return server;
            }
        });
        try {
            final PikeClient client = PikeClient.newClient(RuntimeEnvironment.getApplication(), new PikeConfig.Builder().setBizId("biz.test").build());
            // A copy-on-write list lets callbacks add entries from other threads while the test
            // thread reads it.
            final List<String> events = new CopyOnWriteArrayList<>();
            client.setMessageReceiver(new MessageReceiver() {
                @Override
                public void onMessageReceived(List<ReceivedMessage> messages) {
                    events.add("push " + new String(messages.get(0).getPayload(), StandardCharsets.UTF_8));
                    // Acking from inside the receiver is what produces the second packet checked
                    // below.
                    client.ackMessage(new AckMessage(messages.get(0).getMessageId()));
                }
            });
            client.start();
            client.sendMessage("hi".getBytes(StandardCharsets.UTF_8), new ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    events.add("sent " + result);
                }

                @Override
                public void onFailed(int code, String message) {
                    events.add("failed " + code);
                }
            });
            waitFor(events, 1);
            // The event itself is the failure message, so a failed send shows its code.
            assertTrue(events.get(0), events.get(0).startsWith("sent "));
            Packet sent = server.received().get(0);
            assertEquals("pike_send", sent.command);
            // The body is matched by substrings, so the order of its keys does not matter.
            assertTrue(sent.body.contains("\"bizId\":\"biz.test\"") && sent.body.contains("\"payload\":\"aGk=\""));

            server.push("m1", "v2");
            waitFor(events, 2);
            assertEquals("push v2", events.get(1));
            // No callback marks the ack's arrival, so received() is polled for up to about 2 s
            // until a second packet shows up.
            for (int i = 0; i < 100 && server.received().size() < 2; i++) {
                Thread.sleep(20);
            }
            assertEquals("pike_msg_ack", server.received().get(1).command);
            assertTrue(server.received().get(1).body.contains("m1"));
        } finally {
            PikeSdk.setTransportFactory(null);
        }
    }
}
