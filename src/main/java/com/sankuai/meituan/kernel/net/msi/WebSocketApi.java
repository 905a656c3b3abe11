/*
 * Implements the MSI socket calls on OkHttp WebSockets. connectSocket checks the scheme and builds
 * the upgrade request from the caller's headers, the user agent from init and any subprotocols. It
 * keeps the socket in sockets under the context's task id. The listener turns OkHttp events into
 * SocketTask events dispatched with that task id, and it drops the map entry on close or failure.
 * The send and close calls, in both their SocketTask and plain forms, look the socket up by their
 * own context's task id, so they only reach a socket opened under that id.
 */
package com.sankuai.meituan.kernel.net.msi;

import android.util.Base64;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.network.websocket.SocketCloseParam;
import com.meituan.network.websocket.SocketConnectParam;
import com.meituan.network.websocket.SocketSendParam;
import com.sankuai.meituan.retrofit2.callfactory.CallFactoryRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * MSI WebSocket: connectSocket opens a socket for the task id and dispatches SocketTask.onOpen,
 * onMessage (text, or Base64 with isBuffer for binary frames), onError and onClose; send and
 * close act on the task's socket.
 */
public class WebSocketApi implements IMsiApi {
    /**
     * Open sockets keyed by task id. OkHttp's listener threads write to it, and send and close
     * read from it.
     */
    private final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();
    /**
     * These fields are set by init and are volatile, so connects on other threads see the values.
     */
    private volatile String userAgent;
    private volatile String serviceUrl;
    private volatile boolean initialized;

    /**
     * Until init runs, connects go out without the User-Agent header added below.
     */
    public void init(String userAgent, String serviceUrl) {
        this.userAgent = userAgent;
        this.serviceUrl = serviceUrl;
        this.initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @MsiApiMethod(name = "SocketTask")
    public Object msiSocketTask(MsiContext context) {
        return null;
    }

    @MsiApiMethod(name = "connectSocket", request = SocketConnectParam.class)
    public void msiConnectSocket(SocketConnectParam param, final MsiContext context) {
        final String taskId = RequestApi.taskId(context);
        // Only the scheme is checked here.
        if (param == null || param.url == null || !(param.url.startsWith("ws://") || param.url.startsWith("wss://"))) {
            context.onError(29999, "url 格式不合法");
            return;
        }
        Request.Builder builder = new Request.Builder().url(param.url);
        if (param.header != null) {
            for (Map.Entry<String, String> header : param.header.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        if (userAgent != null) {
            // This is set after the caller's headers, and header replaces, so this agent wins over
            // a User-Agent the caller gave.
            builder.header("User-Agent", userAgent);
        }
        if (param.protocols != null && !param.protocols.isEmpty()) {
            // Subprotocols are joined into one header, so ["chat", "v2"] becomes "chat, v2".
            builder.header("Sec-WebSocket-Protocol", android.text.TextUtils.join(", ", param.protocols));
        }
        // Returns at once; the handshake runs asynchronously and its outcome reaches the listener.
        WebSocket socket = CallFactoryRegistry.sharedClient().newWebSocket(builder.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                Map<String, Object> event = new HashMap<>();
                // Each header name maps to all of its values.
                event.put("header", response.headers().toMultimap());
                context.dispatchEvent("default", "SocketTask.onOpen", event, taskId);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                Map<String, Object> event = new HashMap<>();
                event.put("data", text);
                context.dispatchEvent("default", "SocketTask.onMessage", event, taskId);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                Map<String, Object> event = new HashMap<>();
                // Binary frames go out as Base64 without line breaks and are flagged with
                // isBuffer.
                event.put("data", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
                event.put("isBuffer", true);
                context.dispatchEvent("default", "SocketTask.onMessage", event, taskId);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answers the peer's close with the same code and reason, after which onClosed
                // follows.
                webSocket.close(code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                // The entry is removed before the event, so later send or close calls for this
                // task find no socket.
                if (taskId != null) {
                    sockets.remove(taskId);
                }
                Map<String, Object> event = new HashMap<>();
                event.put("code", code);
                event.put("reason", reason);
                context.dispatchEvent("default", "SocketTask.onClose", event, taskId);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (taskId != null) {
                    sockets.remove(taskId);
                }
                Map<String, Object> event = new HashMap<>();
                // String.valueOf turns a null message into the text "null".
                event.put("errMsg", String.valueOf(t.getMessage()));
                context.dispatchEvent("default", "SocketTask.onError", event, taskId);
            }
        });
        if (taskId != null) {
            sockets.put(taskId, socket);
        }
        // Success here only means the connection was started; onOpen or onError reports the
        // outcome.
        context.onSuccess(null);
    }

    /**
     * Same behaviour as sendSocketMessage.
     */
    @MsiApiMethod(name = "SocketTask.send", request = SocketSendParam.class)
    public void msiSocketSend(SocketSendParam param, MsiContext context) {
        sendSocketMessage(param, context);
    }

    @MsiApiMethod(name = "sendSocketMessage", request = SocketSendParam.class)
    public void sendSocketMessage(SocketSendParam param, MsiContext context) {
        WebSocket socket = socket(context);
        // A missing socket and missing data both give the "not connected" error 20001.
        if (socket == null || param == null || param.data == null) {
            context.onError(20001, "socket 未连接");
            return;
        }
        // isBuffer data is Base64-decoded and sent as a binary frame, and other data is sent as
        // text. OkHttp's send returns false when it will not queue the message, for example once
        // the socket is closing.
        boolean sent = param.isBuffer ? socket.send(ByteString.of(Base64.decode(param.data, Base64.NO_WRAP))) : socket.send(param.data);
        if (sent) {
            context.onSuccess(null);
        } else {
            context.onError(20001, "sendSocketMessage:fail");
        }
    }

    @MsiApiMethod(name = "SocketTask.close", request = SocketCloseParam.class)
    public void close(SocketCloseParam param, MsiContext context) {
        msiCloseSocket(param, context);
    }

    @MsiApiMethod(name = "closeSocket", request = SocketCloseParam.class)
    public void msiCloseSocket(SocketCloseParam param, MsiContext context) {
        WebSocket socket = socket(context);
        if (socket != null) {
            // With no param it closes with 1000 and an empty reason. onClose then comes from the
            // listener.
            socket.close(param == null ? 1000 : param.code, param == null ? "" : param.reason);
        }
        // Succeeds even when no socket was found.
        context.onSuccess(null);
    }

    private WebSocket socket(MsiContext context) {
        String taskId = RequestApi.taskId(context);
        // A null task id never matches a socket.
        return taskId == null ? null : sockets.get(taskId);
    }

    /**
     * Only registers the callback names; the events arrive through dispatchEvent.
     */
    @MsiApiMethod(name = "SocketTask.onClose", isCallback = true)
    public void onClose(MsiContext context) {
    }

    @MsiApiMethod(name = "SocketTask.onError", isCallback = true)
    public void onError(MsiContext context) {
    }

    @MsiApiMethod(name = "SocketTask.onMessage", isCallback = true)
    public void onMessage(MsiContext context) {
    }

    @MsiApiMethod(name = "SocketTask.onOpen", isCallback = true)
    public void onOpen(MsiContext context) {
    }
}
