/*
 * Resolves a host through OkHttpDns pointed at a local HTTP DNS endpoint. The endpoint is queried
 * with the domain and OS, and the first IP it returns becomes the answer under the requested host
 * name. A second lookup is answered without another request. Against a dead endpoint, the lookup
 * still succeeds through the system resolver.
 */
package com.meituan.android.okhttp3dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.meituan.android.httpdns.DnsConfig;
import com.sankuai.meituan.retrofit2.LocalServer;

import com.meituan.android.common.CommonAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.util.List;

/** Lookup asks the HTTP DNS server, then falls back to the system resolver. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = CommonAppStart.SANDBOX)
public class OkHttpDnsTest {

    @Test
    public void resolvesThroughHttpDnsThenSystem() throws Exception {
        CommonAppStart.start();
        // The endpoint answers /d with one IP and a 60 ttl.
        try (LocalServer server = new LocalServer().reply("/d", 200, "application/json", "{\"ips\":[\"10.1.2.3\"],\"ttl\":60}")) {
            OkHttpDns dns = new OkHttpDns.Builder().setConfig(new DnsConfig(server.url("/d"), 60_000, 2000))
                    .build(RuntimeEnvironment.getApplication());
            List<InetAddress> answer = dns.lookup("api.example");
            assertEquals("10.1.2.3", answer.get(0).getHostAddress());
            assertEquals("api.example", answer.get(0).getHostName());
            // The request is a GET carrying the domain as dn and the platform as os.
            assertTrue(server.received.get(0).startsWith("GET /d?dn=api.example&os=android"));
            dns.lookup("api.example");
            // The repeat lookup produced no second request, so the first answer was reused.
            assertEquals(1, server.received.size());
        }
        // Nothing listens on port 1, so the HTTP DNS call fails and resolution of "localhost"
        // falls back to the system.
        OkHttpDns down = new OkHttpDns.Builder().setConfig(new DnsConfig("http://127.0.0.1:1/d", 60_000, 2000))
                .build(RuntimeEnvironment.getApplication());
        assertTrue(down.lookup("localhost").get(0).isLoopbackAddress());
    }
}
