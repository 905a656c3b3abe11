package com.meituan.msi.pike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dianping.sdk.pike.PikeSdk;
import com.dianping.sdk.pike.packet.Packet;
import com.dianping.sdk.pike.service.LocalPikeServer;
import com.google.gson.JsonObject;
import com.meituan.msi.MsiTestContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The MSI Pike APIs drive the network part's Pike client; sends and tag binds are framed
 * and acknowledged by the stand-in server, pushes come back as events, and the global tunnel
 * state follows the client.
 */
@RunWith(RobolectricTestRunner.class)
// The app starts once per process (MainApplication's flags): the msi tests share a sandbox of their own.
@Config(instrumentedPackages = "com.meituan.msi")
public class PikeApiTest {

    @Test
    public void messageIsFramedAckedAndPushesComeBackAsEvents() {
        final LocalPikeServer server = new LocalPikeServer();
        PikeSdk.setTransportFactory(() -> server);
        MsiTestContainer container = new MsiTestContainer();
        String biz = "{\"bizId\":\"im\"}";

        // no client yet: sends fail with the API's own code
        JsonObject early = container.call("Pike.sendMessage", "{\"bizId\":\"im\",\"alias\":\"a1\",\"content\":\"x\"}");
        assertEquals(20004, early.get("errno").getAsInt());

        assertEquals(200, container.call("Pike.initClient", "{\"bizId\":\"im\",\"alias\":\"a1\"}").get("statusCode").getAsInt());
        // the same bizId under another alias is refused
        JsonObject other = container.call("Pike.initClient", "{\"bizId\":\"im\",\"alias\":\"a2\"}");
        assertEquals(10001, other.get("errno").getAsInt());
        container.call("Pike.onMessageListener", biz);
        assertFalse(container.invoke("GlobalPike.getTunnelState", biz).getAsJsonObject("responseBody").get("isReady").getAsBoolean());
        container.call("GlobalPike.addTunnelStateListener", biz);
        container.call("Pike.startClient", biz);
        assertTrue(container.invoke("GlobalPike.getTunnelState", biz).getAsJsonObject("responseBody").get("isReady").getAsBoolean());
        assertTrue(container.events.toString(), container.events.get(0).startsWith("pike_tunnel_im ") && container.events.get(0).contains("\"isReady\":true"));

        JsonObject sent = container.call("Pike.sendMessage", "{\"bizId\":\"im\",\"alias\":\"a1\",\"content\":\"hi\"}");
        assertEquals(200, sent.get("statusCode").getAsInt());
        // the started app's own clients (passport's channel join) use the same tunnel
        Packet frame = frame(server, "pike_send");
        assertNotNull(frame);
        assertTrue(frame.body, frame.body.contains("\"bizId\":\"im\"") && frame.body.contains("\"payload\":\"aGk=\"")
                && frame.body.contains("\"alias\":\"a1\""));
        assertEquals(200, container.call("Pike.bindTag", "{\"bizId\":\"im\",\"tag\":\"room1\"}").get("statusCode").getAsInt());
        assertNotNull(frame(server, "pike_bind_tag"));

        server.push("m1", "hello");
        for (int i = 0; i < 200 && container.events.size() < 2; i++) {
            MsiTestContainer.idle();
        }
        String event = container.events.get(1);
        assertTrue(event, event.startsWith("pike_client_im ") && event.contains("\"bizId\":\"im\"")
                && event.contains("\"messageId\":\"m1\"") && event.contains("\"content\":\"hello\""));

        container.call("Pike.stopClient", biz);
        assertTrue(container.events.get(2), container.events.get(2).startsWith("pike_tunnel_im ") && container.events.get(2).contains("\"isReady\":false"));
        container.call("Pike.releaseClient", biz);
        assertEquals(20003, container.call("Pike.bindTag", "{\"bizId\":\"im\",\"tag\":\"t\"}").get("errno").getAsInt());
    }

    private static Packet frame(LocalPikeServer server, String command) {
        for (Packet packet : server.received()) {
            if (command.equals(packet.command)) {
                return packet;
            }
        }
        return null;
    }
}
