/* Stand-in for React Native (not served): runs JS in a remote debugger over a WebSocket; none runs here. */
package com.facebook.react.devsupport;

public class WebsocketJavaScriptExecutor {
    private JSDebuggerWebSocketClient mWebSocketClient;

    public void close() {
        if (mWebSocketClient != null) {
            mWebSocketClient.closeQuietly();
        }
    }
}
