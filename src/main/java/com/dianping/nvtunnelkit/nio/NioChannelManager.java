/*
 * Runs one daemon selector thread that owns every channel registration. register queues each
 * registration, start creates the selector and thread once, and loop runs the queued work before
 * dispatching ready keys to their listeners. Each listener is attached to its key.
 */
package com.dianping.nvtunnelkit.nio;

import com.dianping.nvtunnelkit.conn.TunnelConfig;
import com.dianping.nvtunnelkit.logger.TunnelLogger;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One selector thread for the tunnels' non-blocking channels. A channel is registered for one
 * event at a time: a finished connect calls onConnectSuccess (or onError), readable data calls
 * onWriteReady after the read interest is taken off, so the socket's owner reads it and arms the
 * interest again.
 */
public final class NioChannelManager {
    private static volatile NioChannelManager instance;

    private final Queue<Runnable> pending = new ConcurrentLinkedQueue<>();
    private Selector selector;

    private NioChannelManager() {
    }

    /** The manager for a tunnel config; all configs share one selector thread. */
    public static NioChannelManager forConfig(TunnelConfig config) {
        if (instance == null) {
            synchronized (NioChannelManager.class) {
                if (instance == null) {
                    instance = new NioChannelManager();
                }
            }
        }
        return instance;
    }

    public final SocketChannel openChannel(SocketAddress address) throws IOException {
        // The connect is non-blocking and returns at once. The caller must register the channel
        // for a connect event to learn the outcome through onConnectSuccess or onError.
        SocketChannel channel = SocketChannel.open();
        channel.configureBlocking(false);
        channel.connect(address);
        return channel;
    }

    public final void register(final SocketChannel channel, final int ops, final NioChannelListener listener)
            throws IOException {
        // The selector must exist before it can be woken up or referenced inside the queued task.
        start();
        // Registration runs on the selector thread, because SelectableChannel.register blocks
        // while another thread is inside select. If registration fails, for example on a closed
        // channel, the error reaches the listener on that thread.
        pending.add(new Runnable() {
            @Override
            public void run() {
                try {
                    channel.register(selector, ops, listener);
                } catch (Exception e) {
                    listener.onError(e);
                }
            }
        });
        // Makes a blocked select return, so that the queued registration runs without waiting for
        // unrelated traffic.
        selector.wakeup();
    }

    /**
     * Synchronized and guarded by the null check, so concurrent register calls create only one
     * selector and one thread.
     */
    private synchronized void start() throws IOException {
        if (selector != null) {
            return;
        }
        selector = Selector.open();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, "nvtunnel-nio");
        // A daemon thread does not keep the process alive on its own.
        thread.setDaemon(true);
        thread.start();
    }

    private void loop() {
        while (true) {
            try {
                selector.select();
                Runnable task;
                // Registrations queued by register are applied after each wakeup and before the
                // selected keys are handled.
                while ((task = pending.poll()) != null) {
                    task.run();
                }
                Iterator<SelectionKey> keys = selector.selectedKeys().iterator();
                while (keys.hasNext()) {
                    SelectionKey key = keys.next();
                    // Removing the key from the selected set is required, or it would be
                    // dispatched again on the next pass.
                    keys.remove();
                    dispatch(key);
                }
            } catch (Throwable t) {
                // Every Throwable is caught, so one failing listener does not end the selector
                // thread.
                TunnelLogger.error("NioChannelManager", t);
            }
        }
    }

    private static void dispatch(SelectionKey key) {
        NioChannelListener listener = (NioChannelListener) key.attachment();
        if (!key.isValid()) {
            listener.onDisconnect();
            return;
        }
        SocketChannel channel = (SocketChannel) key.channel();
        if (key.isConnectable()) {
            // Clears the key's interest so it is not reported again while the connect result is
            // being handled.
            key.interestOps(0);
            try {
                channel.finishConnect();
            } catch (IOException e) {
                // A failed connect cancels the key, which stops any further dispatch for this
                // channel.
                key.cancel();
                listener.onError(e);
                return;
            }
            listener.onConnectSuccess();
        } else if (key.isReadable()) {
            // With read interest cleared, the selector stops reporting the same pending data. The
            // listener gets 0, meaning the amount is unknown.
            key.interestOps(0);
            listener.onWriteReady(0);
        }
    }
}
