/*
 * Adapts a non-blocking SocketChannel to the tunnel socket interface. setCallback must run before
 * connect, because it supplies the TunnelConfig that picks the NioChannelManager used to open and
 * register the channel. connect registers for the connect event with this object as listener; read
 * interest is added later, either in onConnectSuccess (worker count 2) or after each write (any
 * other count). Reads and writes report byte counts to the cellular recorder only when
 * usesCellular is true.
 */
package com.dianping.nvtunnelkit.nio;

import android.content.Context;
import android.os.Build;

import com.dianping.nvnetwork.shark.CellularStateListener;
import com.dianping.nvnetwork.shark.cellular.CellularTrafficRecorder;
import com.dianping.nvtunnelkit.conn.TunnelConfig;
import com.dianping.nvtunnelkit.kit.TunnelSocket;
import com.dianping.nvtunnelkit.logger.TunnelLogger;
import com.dianping.nvtunnelkit.utils.TrafficMonitor;

import dianping.com.nvlinker.AppContextHolder;

import java.io.IOException;
import java.net.SocketAddress;
import java.net.StandardSocketOptions;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

import org.json.JSONObject;

/**
 * NIO套接字连接实现
 */
public final class NioSocketImpl implements TunnelSocket, NioChannelListener {

    /**
     * Null until connect opens it; while null, read returns -1 and isConnected returns false.
     */
    private volatile SocketChannel channel;

    private volatile TunnelSocketCallback callback;

    /**
     * Copied from the callback in setCallback and passed to NioChannelManager.forConfig; stays
     * null if no callback was ever set.
     */
    private TunnelConfig connection;

    /**
     * 是否使用蜂窝网络
     */
    private boolean usesCellular = false;

    /**
     * 记录蜂窝网络流量统计
     *
     * @param writeBytes 写入的字节数
     * @param readBytes 读取的字节数
     */
    private void recordCellularTraffic(int writeBytes, int readBytes) {
        // Any exception, including one from the recorder, is logged and not rethrown, so traffic
        // accounting cannot fail the read or write that called it.
        try {
            Context context = AppContextHolder.getContext();

            if (context != null) {
                // 记录Tunnel SDK使用的蜂窝网络流量
                CellularTrafficRecorder recorder = CellularTrafficRecorder.getInstance(context);

                // Widened to long before adding so two large int counts cannot overflow; a zero
                // total records nothing.
                long totalBytes = (long) writeBytes + readBytes;
                if (totalBytes > 0) {
                    recorder.record(totalBytes);
                }
            }
        } catch (Exception e) {
            TunnelLogger.warn("NIOSocketImpl", "Record cellular traffic failed", e);
        }
    }

    @Override
    public final void close() throws IOException {
        // The channel is closed first, then its underlying socket.
        if (channel != null) {
            channel.close();
            channel.socket().close();
        }
    }

    @Override
    public final void setCallback(TunnelSocketCallback callback) {
        this.callback = callback;
        // A null callback leaves the previously taken config in place.
        if (this.callback != null) {
            connection = this.callback.getConfig();
        }
    }

    @Override
    public final void connect(long timeout, SocketAddress address) throws IOException {
        TunnelConfig.Listener listener = (connection == null ? null : connection.getListener());
        // When the config has a listener, connect sets usesCellular, casts the listener to
        // CellularStateListener, notifies it and throws IOException without opening any channel.
        if (listener != null) {
            usesCellular = true; // 标记使用了蜂窝网络（用于流量统计）
            // 通知蜂窝网络不可用并抛出异常
            ((CellularStateListener) listener).onCellularUnavailable();
            throw new IOException("cellular network is null");
        }

        // 通过NioChannelManager打开通道
        channel = NioChannelManager.forConfig(connection).openChannel(address);

        // 通过NioChannelManager注册通道，监听连接事件
        NioChannelManager.forConfig(connection)
                .register(channel, SelectionKey.OP_CONNECT, this);

        // 优化小包延迟发送
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && connection != null
                && connection.isTcpNoDelay()) {
            channel.setOption(StandardSocketOptions.TCP_NODELAY, true);
        }
    }

    @Override
    public final void onConnectSuccess() {
        // With worker count 2, read interest is registered here; for any other count it comes from
        // write and onWriteReady instead.
        if (callback.getConfig().getWorkerCount() == 2) {
            updateChannelInterest(true);
        }

        callback.onConnected(null);
    }

    @Override
    public final int read(ByteBuffer buffer, int timeout) throws IOException {
        // A non-blocking read can return 0 when no data is waiting, or -1 at end of stream; only
        // positive sizes are recorded.
        int size = channel == null ? -1 : channel.read(buffer);

        // 记录蜂窝网络读取流量
        if (usesCellular && size > 0) {
            recordCellularTraffic(0, size);
        }

        return size;
    }

    @Override
    public final int write(ByteBuffer buffer) throws IOException {
        if (buffer != null) {
            // 只在蜂窝网络时记录流量（用于流量统计）
            if (usesCellular) {
                // channel.write is repeated until the buffer is drained, so the written count is
                // the position change, e.g. position 0 to 120 gives 120 bytes.
                int startPosition = buffer.position();

                do {
                    channel.write(buffer);
                } while (buffer.hasRemaining());

                int writeBytes = buffer.position() - startPosition;
                // 记录蜂窝网络写入流量
                if (usesCellular && writeBytes > 0) {
                    recordCellularTraffic(writeBytes, 0);
                }
            } else {
                do {
                    channel.write(buffer);
                } while (buffer.hasRemaining());
                // 非蜂窝网络不记录流量
            }
        }

        // Runs even for a null buffer; with worker count 2 it registers nothing.
        updateChannelInterest(false);

        // 记录发送数据量（作为流量数据）
        if (buffer != null) {
            // After the write loop the position equals the limit, so the limit is the buffer's
            // full end rather than the bytes written by this call.
            TrafficMonitor.record(buffer.limit());
        }

        // Always returns -1, whatever was written.
        return -1;
    }

    @Override
    public final void onError(Throwable throwable) {
        callback.onError(throwable);
    }

    @Override
    public final void onDisconnect() {
        callback.onClosed(-1);
    }

    @Override
    public final void onWriteReady(int availableBytes) {
        // availableBytes is ignored; only read interest is (re)registered.
        updateChannelInterest(false);
    }

    @Override
    public final void onPacketSent(SocketAddress address, ByteBuffer buffer) throws IOException {
    }

    @Override
    public final JSONObject getExtraInfo() {
        return null;
    }

    @Override
    public final String getErrorMessage(int errorCode) {
        return null;
    }

    @Override
    public final String getDebugInfo() {
        return null;
    }

    @Override
    public final boolean isConnected() {
        return channel != null && channel.isConnected();
    }


    /**
     * 根据连接状态更新通道读事件监听
     */
    private void updateChannelInterest(boolean isConnected) {
        // true (from onConnectSuccess) always registers OP_READ; false registers only when worker
        // count is not 2. Registration errors are logged, not thrown.
        if (isConnected || callback.getConfig()
                .getWorkerCount() != 2) {
            try {
                // 通过NioChannelManager注册/更新通道监听
                NioChannelManager.forConfig(connection).register(channel, SelectionKey.OP_READ,
                        this);
            } catch (Throwable throwable) {
                TunnelLogger.error("NIOSocketImpl", throwable);
            }
        }
    }

    /**
     * 配置的工作模式是否为 2
     */
    @Override
    public final boolean isMobileNetwork() {
        // Reads the configured worker count, not the actual network type, and needs the callback
        // from setCallback.
        return callback.getConfig().getWorkerCount() == 2;
    }
}
