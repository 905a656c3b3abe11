package com.dianping.nvtunnelkit.kit;

import com.dianping.nvtunnelkit.conn.TunnelConfig;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;

import org.json.JSONObject;

/**
 * The socket under a tunnel: it connects, reads and writes, and reports to its callback.
 */
public interface TunnelSocket {

    void setCallback(TunnelSocketCallback callback);

    void connect(long timeout, SocketAddress address) throws IOException;

    /** Reads what has arrived into buffer; -1 at end of stream. */
    int read(ByteBuffer buffer, int timeout) throws IOException;

    int write(ByteBuffer buffer) throws IOException;

    void close() throws IOException;

    boolean isConnected();

    boolean isMobileNetwork();

    JSONObject getExtraInfo();

    String getErrorMessage(int errorCode);

    String getDebugInfo();

    /** What the socket reports to the tunnel that owns it. */
    interface TunnelSocketCallback {
        TunnelConfig getConfig();

        void onConnected(JSONObject extra);

        void onError(Throwable throwable);

        void onClosed(int code);
    }
}
