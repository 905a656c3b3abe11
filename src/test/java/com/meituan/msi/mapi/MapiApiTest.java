package com.meituan.msi.mapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.meituan.msi.MsiTestContainer;
import com.sankuai.meituan.retrofit2.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The MSI mapi API sends the request through the network part's MApi service and
 * answers with the server's data or its failure.
 */
@RunWith(RobolectricTestRunner.class)
// The app starts once per process (MainApplication's flags): the msi tests share a sandbox of their own.
@Config(instrumentedPackages = "com.meituan.msi")
public class MapiApiTest {

    @Test
    public void mapiAnswersWithTheServersDataOrFailure() throws Exception {
        try (LocalServer server = new LocalServer()
                .reply("/mapi/ok.bin", 200, "application/json", "{\"data\":\"{\\\"v\\\":1}\"}")
                .reply("/mapi/bad.bin", 450, "application/json", "{\"errorCode\":7,\"content\":\"no way\"}")) {
            MsiTestContainer container = new MsiTestContainer();
            JsonObject ok = container.call("mapi", "{\"url\":\"" + server.url("/mapi/ok.bin") + "\",\"method\":\"GET\"}");
            assertEquals(ok.toString(), 1, ok.getAsJsonObject("responseBody").getAsJsonObject("data").get("v").getAsInt());
            assertTrue(server.received.get(0), server.received.get(0).startsWith("GET /mapi/ok.bin"));

            JsonObject bad = container.call("mapi", "{\"url\":\"" + server.url("/mapi/bad.bin") + "\",\"method\":\"GET\"}");
            assertTrue(bad.toString(), bad.toString().contains("no way") && bad.toString().contains("450"));
            JsonObject method = container.call("mapi", "{\"url\":\"" + server.url("/mapi/ok.bin") + "\",\"method\":\"PUT\"}");
            assertTrue(method.toString(), method.toString().contains("unsupport method"));
        }
    }
}
