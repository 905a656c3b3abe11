/* Stand-in for React Native (not served): the remote JS debugger's WebSocket client; no debugger connects here. */
package com.facebook.react.devsupport;

import okhttp3.WebSocket;

public class JSDebuggerWebSocketClient {
    private WebSocket mWebSocket;

    public void closeQuietly() {
        if (mWebSocket != null) {
            mWebSocket.close(1000, "End of session");
            mWebSocket = null;
        }
    }
}
