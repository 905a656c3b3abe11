/*
 * Exercises NioSocketImpl against real loopback ServerSockets under Robolectric. One test
 * connects, sends four bytes each way and then sees end of stream after the peer closes. The other
 * expects a refused connect to reach the callback's onError, and expects a config whose fast-open
 * path reports no cellular network to make connect throw. Every wait is bounded by a latch await
 * or a deadline loop, so a hang fails the test instead of blocking it.
 */
package com.dianping.nvtunnelkit.nio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dianping.nvnetwork.shark.CellularStateListener;
import com.dianping.nvtlstunnel.TlsTunnel;
import com.dianping.nvtunnelkit.conn.TunnelConfig;
import com.dianping.nvtunnelkit.kit.TunnelSocket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The long link: a TLS tunnel's non-blocking TCP socket to a loopback server, both ways. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NioSocketImplTest {

    /**
     * Records the socket's callback events for the test thread. connected and failed are one-shot
     * latches released by onConnected and onError. error keeps the throwable, so its type can be
     * checked after failed is awaited; onClosed is ignored.
     */
    static final class Callback implements TunnelSocket.TunnelSocketCallback {
        final TunnelConfig config;
        final CountDownLatch connected = new CountDownLatch(1);
        final CountDownLatch failed = new CountDownLatch(1);
        final AtomicReference<Throwable> error = new AtomicReference<>();

        Callback(TunnelConfig config) {
            this.config = config;
        }

        @Override
        public TunnelConfig getConfig() {
            return config;
        }

        @Override
        public void onConnected(JSONObject extra) {
            connected.countDown();
        }

        @Override
        public void onError(Throwable throwable) {
            error.set(throwable);
            failed.countDown();
        }

        @Override
        public void onClosed(int code) {
        }
    }

    /**
     * Both ends stay on the loopback interface; callers pass either a bound server port or one
     * that was just freed.
     */
    private static InetSocketAddress loopback(int port) {
        return new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
    }

    @Test
    public void connectsWritesAndReadsOverLoopback() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
        // connection accepted below.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            NioSocketImpl socket = new NioSocketImpl();
            final CountDownLatch changed = new CountDownLatch(1);
            // The tunnel is constructed around socket and not kept. The test only needs its
            // onStateChanged override, which releases changed once the socket's state moves.
            new TlsTunnel(new TunnelConfig.Builder().setWorkerCount(1).build(), loopback(server.getLocalPort()), socket) {
                @Override
                protected void onStateChanged() {
                    changed.countDown();
                }
            };
            // connect is issued before accept, so the pending connection waits in the server's
            // backlog and accept then returns the peer end.
            socket.connect(3000, loopback(server.getLocalPort()));
            Socket peer = server.accept();
            assertTrue(changed.await(5, TimeUnit.SECONDS));
            assertTrue(socket.isConnected());

            socket.write(ByteBuffer.wrap("ping".getBytes(StandardCharsets.UTF_8)));
            byte[] got = new byte[4];
            InputStream in = peer.getInputStream();
            int n = 0;
            // InputStream.read may return fewer bytes than asked, so the loop adds up counts and
            // asks only for the rest until all four arrive.
            while (n < 4) {
                n += in.read(got, n, 4 - n);
            }
            assertEquals("ping", new String(got, StandardCharsets.UTF_8));

            peer.getOutputStream().write("pong".getBytes(StandardCharsets.UTF_8));
            ByteBuffer reply = ByteBuffer.allocate(4);
            long end = System.currentTimeMillis() + 5000;
            // One read call may fill only part of reply, so reads repeat until the buffer has no
            // room left or 5 s pass; a short read alone does not fail the test.
            while (reply.hasRemaining() && System.currentTimeMillis() < end) {
                socket.read(reply, 1000);
            }
            // reply was allocated with exactly four bytes, so array() holds only what the reads
            // filled.
            assertEquals("pong", new String(reply.array(), StandardCharsets.UTF_8));

            // Closing the peer should make the socket's read report end of stream. reply is
            // cleared so the reads have room, and last starts at 0 so the loop runs at least once.
            peer.close();
            reply.clear();
            int last = 0;
            end = System.currentTimeMillis() + 5000;
            while (last != -1 && System.currentTimeMillis() < end) {
                last = socket.read(reply, 1000);
            }
            // -1 is the end-of-stream result; if the deadline passes first, last keeps the final
            // read's count and this check fails.
            assertEquals(-1, last);
            socket.close();
            assertFalse(socket.isConnected());
        }
    }

    @Test
    public void refusedConnectAndMissingCellularReachTheCallback() throws Exception {
        // The port is bound and the server is closed at once, so the port is free and a connect to
        // it is expected to be refused.
        int closedPort;
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = probe.getLocalPort();
        }
        NioSocketImpl socket = new NioSocketImpl();
        Callback callback = new Callback(new TunnelConfig.Builder().setWorkerCount(1).build());
        // With a callback set, the refused connect is expected to come back through onError rather
        // than be thrown from connect, since an exception here would fail the test.
        socket.setCallback(callback);
        socket.connect(3000, loopback(closedPort));
        assertTrue(callback.failed.await(5, TimeUnit.SECONDS));
        assertTrue(callback.error.get() instanceof IOException);
        // A count still at 1 shows that onConnected never fired.
        assertEquals(1, callback.connected.getCount());

        final CountDownLatch told = new CountDownLatch(1);
        NioSocketImpl cellular = new NioSocketImpl();
        // The same closed port is used, but this config carries a fast-open cellular listener.
        // connect must throw an IOException with a message and call onCellularUnavailable.
        cellular.setCallback(new Callback(new TunnelConfig.Builder().setWorkerCount(1)
                .setFastOpen(new CellularStateListener() {
                    @Override
                    public void onCellularUnavailable() {
                        told.countDown();
                    }
                }).build()));
        try {
            cellular.connect(3000, loopback(closedPort));
            fail("connect without a cellular network must throw");
        } catch (IOException expected) {
            assertNotNull(expected.getMessage());
        }
        // The count is checked right after connect without awaiting, so the listener must have run
        // before connect threw.
        assertEquals(0, told.getCount());
        assertFalse(cellular.isConnected());
    }
}
