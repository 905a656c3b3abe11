/*
 * Owns one Pike SDK client per bizId plus the set of front-end receivers per bizId, and routes
 * calls between them. pikeInitClient creates the client, records its alias in a PikePackage and
 * installs a receiver. That receiver decodes incoming payloads and dispatches them to the bizId's
 * receiver set. Start, stop, bind, unbind and send look the package up and fail with "init client
 * first" when it is missing. pikeReleaseClient stops and forgets the client and clears its
 * receivers, while onDestroy removes one receiver.
 */
package com.meituan.msi.pike.pike;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dianping.sdk.pike.PikeClient;
import com.dianping.sdk.pike.PikeConfig;
import com.dianping.sdk.pike.message.MessageReceiver;
import com.dianping.sdk.pike.message.ReceivedMessage;
import com.dianping.sdk.pike.message.SendMessage;
import com.meituan.msi.api.DefaultCustomCallback;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.pike.PikeBaseParams;
import com.meituan.msi.pike.PikeInitParams;
import com.meituan.msi.pike.PikeMessageResponse;
import com.meituan.msi.pike.PikeTagParam;
import com.meituan.msi.pike.PikeUploadMessage;
import com.meituan.msi.pike.PikeUtils;
import com.meituan.msi.pike.PikeUtils.OnPikeMessageReceive;
import com.meituan.msi.util.MSIExecutors;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PikeManager {

    private final String TAG = "Pike";
    /**
     * These codes are the second MSIError argument. 10001 is shared by the already-exists, stop
     * and unbind failures, and all three pass 1 as the first argument, so only the message
     * differs.
     */
    private static final int pike_init_client_already_exist = 10001;
    private static final int pike_start_client_error = 20001;
    private static final int pike_bind_tag_error = 20003;
    private static final int pike_send_message_error = 20004;
    private static final int pike_stop_client_error = 10001;
    private static final int pike_init_context_is_null = 19998;
    private static final int pike_unbind_tag_error = 10001;


    private static volatile PikeManager INSTANCE;

    public static PikeManager getInstance() {
        if (INSTANCE == null) {
            synchronized (PikeManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PikeManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Keyed by bizId; an entry means initClient succeeded and releaseClient has not yet run for
     * that bizId.
     */
    private final Map<String, PikePackage> pikeClientMap = new HashMap<>();

    private final Map<String, Set<OnPikeMessageReceive>> pikeMessagePushMap = new HashMap<>();

    private PikeManager() {

    }

    /**
     * Only the constructor adds to aliasSet here, so containAlias matches just the alias given at
     * the first init.
     */
    public static class PikePackage {

        public PikeClient mPikeClient;

        public Set<String> aliasSet = new HashSet<>();

        public PikePackage(@NonNull PikeClient client, @NonNull String alias) {
            mPikeClient = client;
            aliasSet.add(alias);
        }

        public boolean containAlias(String alias) {
            return aliasSet.contains(alias);
        }
    }

    /**
     * Receivers are HashSet entries, so repeating the call with the same receiver and bizId is
     * harmless; the set is created on first use.
     */
    public void onMessageListener(@NonNull String bizId, @NonNull OnPikeMessageReceive bAction, DefaultCustomCallback<Object> msiCallback) {
        Set<OnPikeMessageReceive> setAction = pikeMessagePushMap.get(bizId);
        if (setAction == null) {
            setAction = new HashSet<>();
            pikeMessagePushMap.put(bizId, setAction);
        }
        setAction.add(bAction);
        msiCallback.onSuccess("");
    }

    public void pikeBindTag(PikeTagParam params, DefaultCustomCallback<Object> msiCallback) {
        PikePackage pikePackage = pikeClientMap.get(params.bizId);
        PikeClient client;
        // Results arrive through getApiCallBack, so this method never reports success itself.
        if (pikePackage == null || (client = pikePackage.mPikeClient) == null) {
            msiCallback.onFail(500, "init client first", new MSIError(2, pike_bind_tag_error));
            return;
        }
        client.bindTag(params.tag, PikeUtils.getApiCallBack(msiCallback));
        PikeUtils.log(TAG, "bindTag bizId = " + params.bizId + " tag= " + params.tag);
    }

    public void pikeInitClient(PikeInitParams params, Context context, DefaultCustomCallback<Object> msiCallback) {
        PikePackage pikePackage = pikeClientMap.get(params.bizId);
        // On a repeat init for a known bizId, the same alias returns success with the existing
        // client, and a different alias fails listing the registered aliases. For example, a
        // client made with alias "a" followed by an init with "b" gives error 10001.
        if (pikePackage != null && pikePackage.mPikeClient != null && !pikePackage.aliasSet.isEmpty()) {
            if (pikePackage.containAlias(params.alias)) {
                msiCallback.onSuccess("");
            } else {
                msiCallback.onFail(500,
                        PikeUtils.buildErrorMsg(params.bizId, pikePackage.aliasSet),
                        new MSIError(1, pike_init_client_already_exist));
            }
            return;
        }

        if (context == null) {
            msiCallback.onFail(500, "context is null", new MSIError(1, pike_init_context_is_null));
            return;
        }

        PikeConfig.Builder builder = new PikeConfig.Builder();
        builder.setBizId(params.bizId);
        builder.setAlias(params.alias);
        builder.setExtras(PikeUtils.json2Map(params.extra));

        PikeClient client = PikeClient.newClient(context, builder.build());
        PikeUtils.log(TAG, params.display());
        pikeClientMap.put(params.bizId, new PikePackage(client, params.alias));

        client.setMessageReceiver(new MessageReceiver() {
            @Override
            public void onMessageReceived(List<ReceivedMessage> list) {
                try {
                    // A null or empty batch is only logged, and no event is sent.
                    if (list == null || list.isEmpty()) {
                        PikeUtils.log(TAG, "收到pike消息，但是message为空");
                        return;
                    }
                    PikeMessageResponse pikeMessageResponse = new PikeMessageResponse();
                    // Null entries are skipped, so a batch of two messages where one is null
                    // produces a one-item messageList.
                    for (ReceivedMessage message : list) {
                        if (message != null) {
                            PikeMessageResponse.Message msg = new PikeMessageResponse.Message();
                            msg.bizId = message.getBizId();
                            msg.messageId = message.getMessageId();
                            // Payload bytes are decoded with the platform default charset;
                            // pikeSendMessage encodes with String.getBytes(), which also uses the
                            // default.
                            msg.content = new String(message.getPayload(), Charset.defaultCharset());
                            pikeMessageResponse.messageList.add(msg);
                        }
                    }
                    // The event name is "pike_client_" plus the bizId captured at init, e.g.
                    // "pike_client_abc" for bizId "abc".
                    PikeUtils.dispatchEventToFe("pike_client_" + params.bizId, params.bizId, pikeMessagePushMap, pikeMessageResponse, true);

                } catch (Throwable e) {
                    // Any failure while building or dispatching is logged and swallowed, so it
                    // does not propagate out of the SDK callback.
                    PikeUtils.log(TAG, "get pike message exception" + e.getMessage());
                }
            }
        });
        msiCallback.onSuccess("");
    }

    public void pikeReleaseClient(PikeBaseParams params, DefaultCustomCallback<Object> msiCallback) {
        // Removed from the map first, so later calls for this bizId fail with "init client first",
        // unlike after stopClient, which also stops the client.
        PikePackage pikePackage = pikeClientMap.remove(params.bizId);
        // Releasing an unknown bizId still succeeds after logging.
        if (pikePackage != null && pikePackage.mPikeClient != null) {
            pikePackage.mPikeClient.stop();
            PikeUtils.log(TAG, "stop pike client bizId is " + params.bizId);
        } else {
            PikeUtils.log(TAG, "client is empty,bizId is " + params.bizId);
        }
        // The release event goes out before the receiver set is removed, so current subscribers
        // still get it. Afterwards they must call onMessageListener again to hear a new client.
        PikeUtils.dispatchEventToFe("pike_client_release", params.bizId, pikeMessagePushMap, params, false);
        pikeMessagePushMap.remove(params.bizId);
        msiCallback.onSuccess("");
    }

    public void pikeSendMessage(PikeUploadMessage params, DefaultCustomCallback<Object> msiCallback) {
        PikePackage pikePackage = pikeClientMap.get(params.bizId);
        PikeClient client;
        if (pikePackage == null || (client = pikePackage.mPikeClient) == null) {
            msiCallback.onFail(500, "init client first", new MSIError(2, pike_send_message_error));
            return;
        }
        SendMessage pikeMessage = new SendMessage();
        pikeMessage.setAlias(params.alias);
        // content must be non-null; a null content throws NullPointerException here, before
        // anything is sent.
        pikeMessage.setContent(params.content.getBytes());
        // The outcome reaches the front end through the wrapper from PikeUtils.getApiCallBack.
        client.sendMessage(pikeMessage, PikeUtils.getApiCallBack(msiCallback));
        PikeUtils.log(TAG, "pike sendMessage bizId is " + params.bizId + "alias is" + params.alias);
    }

    public void pikeUnbindTag(PikeTagParam params, DefaultCustomCallback<Object> msiCallback) {
        PikePackage pikePackage = pikeClientMap.get(params.bizId);
        PikeClient client;
        if (pikePackage == null || (client = pikePackage.mPikeClient) == null) {
            msiCallback.onFail(500, "init client first", new MSIError(1, pike_unbind_tag_error));
            return;
        }
        client.unbindTag(params.tag, PikeUtils.getApiCallBack(msiCallback));
        PikeUtils.log(TAG, "unbindTag bizId = " + params.bizId + " tag= " + params.tag);
    }

    public void startClient(PikeBaseParams params, DefaultCustomCallback<Object> msiCallback) {
        PikePackage pikePackage = pikeClientMap.get(params.bizId);
        PikeClient client;
        if (pikePackage == null || (client = pikePackage.mPikeClient) == null) {
            msiCallback.onFail(500, "start, init client first", new MSIError(2, pike_start_client_error));
            return;
        }
        client.start();
        // Success is reported as soon as start() returns.
        msiCallback.onSuccess("");
        PikeUtils.log(TAG, "start pike client bizId is " + params.bizId);
    }

    public void stopClient(PikeBaseParams params, DefaultCustomCallback<Object> msiCallback) {
        PikePackage pikePackage = pikeClientMap.get(params.bizId);
        PikeClient client;
        if (pikePackage == null || (client = pikePackage.mPikeClient) == null) {
            msiCallback.onFail(500, "stop, init client first", new MSIError(1, pike_stop_client_error));

            return;
        }
        // Stop keeps the package in the map, so startClient can later find the same client and
        // call start on it again.
        client.stop();
        msiCallback.onSuccess("");
        PikeUtils.log(TAG, "stop client bizId = " + params.bizId);

    }

    /**
     * Only the receiver sets change here; the clients in pikeClientMap are left as they are.
     */
    public void onDestroy(final OnPikeMessageReceive bAction) {
        MSIExecutors.Serialized.submit(new Runnable() {
            @Override
            public void run() {
                PikeUtils.OnDestroy(bAction, pikeMessagePushMap);
            }
        });
    }
}
