/*
 * Checks how the probe provider reacts to its config: a monitor hook collects each reported
 * command and code, config JSON turns probing and the tunnel on, and start reports what happened.
 * With both keys set, the first start produces one record with code -200 and UDP still counts as
 * reachable. A later config that drops the UDP key turns the tunnel flag off, and the next start
 * adds no record.
 */
package com.meituan.mquic.base.probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import dianping.com.nvlinker.AppContextHolder;
import dianping.com.nvlinker.stub.MonitorService;

/** The QUIC probe reads its config; without the native probe library it stays off and says UDP is usable. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProbeStatusProviderTest {

    @Test
    public void configTurnsProbingOnAndAMissingLibraryLeavesUdpReachable() throws Exception {
        final List<String> records = new ArrayList<>();
        // Both pv4 overloads record 'command code', so a report is caught whichever overload the
        // provider calls.
        AppContextHolder.setMonitor(new MonitorService() {
            @Override
            public void pv4(long time, String command, int network, int tunnel, int code, int req, int resp,
                            int rt, String ip, String extend) {
                records.add(command + " " + code);
            }

            @Override
            public void pv4(long time, String command, int network, int tunnel, int code, int req, int resp,
                            int rt, String ip, String extend, int sampleRate) {
                records.add(command + " " + code);
            }
        });
        // A singleton, so its state and the config singleton's carry over between the two halves
        // of the test.
        ProbeStatusProvider provider = ProbeStatusProvider.getInstance(RuntimeEnvironment.getApplication());

        // Both keys true: the tunnel is enabled and the following start probes.
        ProbeConfig.getInstance().updateConfig(new JSONObject("{\"probe.enableUDPProbe\":true,\"probe.enableTunnel\":true}"));
        assertTrue(provider.isTunnelEnabled());
        provider.start();
        // The first record from that start: command mquic_load2 with code -200.
        assertEquals("mquic_load2 -200", records.get(0));
        assertTrue(provider.isUdpReachable());

        // A key missing from a later config goes back to its default (off).
        ProbeConfig.getInstance().updateConfig(new JSONObject("{\"probe.enableTunnel\":true}"));
        // The tunnel key is still true here, yet isTunnelEnabled is false, so the tunnel also
        // depends on the UDP probe key.
        assertFalse(provider.isTunnelEnabled());
        provider.start();
        // With probing off, the second start reports nothing and the count stays at one.
        assertEquals(1, records.size());
    }
}
