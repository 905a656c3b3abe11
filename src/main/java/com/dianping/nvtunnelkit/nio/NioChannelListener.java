package com.dianping.nvtunnelkit.nio;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;

/**
 * Events of a channel registered with NioChannelManager.
 */
public interface NioChannelListener {

    void onConnectSuccess();

    void onError(Throwable throwable);

    void onDisconnect();

    /** Data can be read from the channel; availableBytes is 0 when the amount is unknown. */
    void onWriteReady(int availableBytes);

    void onPacketSent(SocketAddress address, ByteBuffer buffer) throws IOException;
}
