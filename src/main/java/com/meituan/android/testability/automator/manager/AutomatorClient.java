/*
 * Keeps one WebSocket link to an automator server, turns incoming text into AutomatorRequest
 * objects and routes them through a ServiceRouter filled from ServiceLoader. start must run first:
 * it stores the application context, builds the router and opens the socket. sendMessage queues
 * outgoing text while the link is down, and onOpen flushes that queue. Closures and failures
 * schedule up to three reconnects, three seconds apart, on the main thread. A successful open
 * resets that count.
 */
package com.meituan.android.testability.automator.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.testability.automator.bean.AutomatorRequest;
import com.meituan.android.testability.automator.common.CommonGson;
import com.meituan.android.testability.automator.handler.ServiceRouter;
import com.meituan.android.testability.automator.services.base.IAutomatorService;
import com.meituan.metrics.traffic.reflection.OkHttpTrafficHook;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class AutomatorClient {
    private static AutomatorClient instance;
    private String serverUrl;
    /**
     * Held weakly so the static singleton does not pin a Context. As a result getAppContext may
     * return null.
     */
    private WeakReference<Context> appContext;

    /**
     * Holds messages sent while not connected, in send order. onOpen drains it while holding
     * sendLock.
     */
    private final ArrayList pendingMessages = new ArrayList<>();
    /**
     * Guards onOpen's change of the connected flag against sendMessage's choice between queueing
     * and sending.
     */
    private final ReentrantLock sendLock = new ReentrantLock();

    /**
     * Counts reconnects scheduled since the last successful open or disconnect, capped at three.
     */
    private int retryCount = 0;
    /**
     * True while a delayed reconnect is posted, so overlapping close and failure callbacks post
     * only one.
     */
    private boolean reconnectScheduled = false;
    private boolean connected = false;

    /**
     * Socket from the latest connect call. onClosed compares against it to ignore the close of a
     * socket that disconnect has already dropped.
     */
    private WebSocket webSocket = null;

    private ServiceRouter router = null;

    private AutomatorClient() {
    }

    /**
     * Runs from the delayed DispatchTask. It clears the pending flag first so that a failure of
     * this attempt can schedule the next one, then connects to the stored URL.
     */
    public static void reconnect(AutomatorClient automatorClient) {
        automatorClient.reconnectScheduled = false;
        automatorClient.connect(automatorClient.serverUrl);
    }

    /**
     * Example: three failures in a row raise retryCount to 1, 2 and 3. The fourth failure finds 3
     * and schedules nothing, leaving the client idle until connect runs again through start.
     */
    static void scheduleReconnect(AutomatorClient automatorClient) {
        if (!automatorClient.reconnectScheduled) {
            int i = automatorClient.retryCount;
            if (i < 3) {
                automatorClient.reconnectScheduled = true;
                automatorClient.retryCount = i + 1;
                // Type 0 makes DispatchTask call reconnect, here on the main thread.
                new Handler(Looper.getMainLooper()).postDelayed(new DispatchTask(automatorClient, 0), 3000);
            }
        }
    }

    private void connect(String str) {
        // An open link, or a null or empty URL, makes this call a no-op.
        if (this.connected) {
            return;
        }
        if (str == null || str.isEmpty()) {
            return;
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpTrafficHook.hookBuilder(builder);
        
        // Uses one-second connect, read and write timeouts. Every connect builds a new
        // OkHttpClient.
        OkHttpClient client = builder
                .connectTimeout(1000, TimeUnit.MILLISECONDS)
                .readTimeout(1000, TimeUnit.MILLISECONDS)
                .writeTimeout(1000, TimeUnit.MILLISECONDS)
                .build();

        this.webSocket = client.newWebSocket(new Request.Builder()
                .url(str)
                .build(), new WebSocketListener() {
            @Override
            public final void onClosed(WebSocket webSocket, int i, String str) {
                super.onClosed(webSocket, i, str);
                connected = false;
                // disconnect nulls the field before the close completes. A deliberate close
                // therefore fails this identity check and is not followed by a reconnect.
                if (AutomatorClient.this.webSocket == webSocket) {
                    AutomatorClient.scheduleReconnect(AutomatorClient.this);
                }
            }

            @Override
            public final void onFailure(WebSocket webSocket, Throwable th, Response response) {
                super.onFailure(webSocket, th, response);
                connected = false;
                th.getMessage();
                if (response != null) {
                    response.message();
                }
                // Unlike onClosed, a failure schedules a reconnect without checking which socket
                // failed.
                AutomatorClient.scheduleReconnect(AutomatorClient.this);
            }

            @Override
            public final void onMessage(WebSocket webSocket, String str) {
                super.onMessage(webSocket, str);
                try {
                    JSONObject jSONObject = new JSONObject(str);
                    // A message with a non-null error object is dropped without dispatch. Text
                    // that is not a JSON object falls through to the request parse below.
                    if (jSONObject.has("error") && !jSONObject.isNull("error")) {
                        JSONObject jSONObject2 = jSONObject.getJSONObject("error");
                        if (jSONObject2.has("message")) {
                            jSONObject2.getString("message");
                            return;
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.getMessage();
                }

                try {
                    // Any parse or dispatch exception is swallowed. A method that no service
                    // handles is ignored, because dispatch then just returns false.
                    AutomatorRequest request = (AutomatorRequest) CommonGson.fromJson(str);
                    router.validateRequest(request);
                    router.dispatch(request);
                } catch (Exception e2) {
                    e2.getMessage();
                }
            }

            @Override
            public final void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                response.message();

                // A successful open ends the retry cycle, so a later drop gets three fresh
                // attempts.
                reconnectScheduled = false;
                retryCount = 0;

                // 发送待发送的消息
                sendLock.lock();
                try {
                    // Setting connected inside the lock, before draining, pairs with the recheck
                    // in sendMessage. A concurrent sender either queues while the lock is free and
                    // sees its message drained here, or sees connected as true and sends directly.
                    // No message is left stuck in the list.
                    connected = true;
                    while (!pendingMessages.isEmpty()) {
                        String msg = (String) pendingMessages.remove(0);
                        webSocket.send(msg);
                    }
                } finally {
                    sendLock.unlock();
                }
            }
        });
    }

    /**
     * Synchronized so that concurrent first calls create only one client.
     */
    public static synchronized AutomatorClient getInstance() {
        if (instance == null) {
            instance = new AutomatorClient();
        }
        return instance;
    }

    /**
     * Closes with normal-closure code 1000 and resets the connection and retry state. The pending
     * queue is kept, so its messages go out on the next open.
     */
    public final void disconnect() {
      WebSocket webSocket = this.webSocket;
      if (webSocket != null) {
          webSocket.close(1000, "Normal closure.");
          this.webSocket = null;
      }
      this.connected = false;
      this.reconnectScheduled = false;
      this.retryCount = 0;
    }

    public final void start(String str, Context context) {
        if (context != null) {
            appContext = new WeakReference<>(context.getApplicationContext());
        }

        // Each start builds a fresh router, so registrations from an earlier start are replaced.
        router = new ServiceRouter();
        
        List list = ServiceLoader.loadServices(IAutomatorService.class, null);
        if (list != null && !list.isEmpty()) {
            for (IAutomatorService automatorService : (List<IAutomatorService>) list) {
                // Source names are upper-cased, so a service reporting "base" still lands in the
                // router's BASE map.
                router.registerService(automatorService.methodName(), automatorService.sourceFrom().toUpperCase(), automatorService);
            }
        }

        // Stored for reconnect. If a link is already open, connect returns at once, and the new
        // URL only takes effect on a later reconnect.
        this.serverUrl = str;
        connect(str);
    }

    public final void sendMessage(String str) {
      // Null or empty text is dropped silently.
      if (str != null && !str.isEmpty()) {
          WebSocket webSocket = this.webSocket;
          // An unlocked check comes first. The recheck under sendLock ensures a message is never
          // queued after onOpen has set connected and emptied the list.
          if (webSocket == null || !this.connected) {
              sendLock.lock();
              try {
                  if (this.webSocket == null || !this.connected) {
                      pendingMessages.add(str);
                      return;
                  }
                  webSocket = this.webSocket;
              } finally {
                  sendLock.unlock();
              }
          }
          webSocket.send(str);
      }
    }

    /**
     * Returns null before start has been given a context, or after the context has been collected.
     */
    public final Context getAppContext() {
        WeakReference<Context> weakReference = this.appContext;
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    public final boolean isConnected() {
        return connected;
    }
}
