/*
 * Keeps the login dynamic config in step with the server through a Pike push channel.
 * initPikeClient creates and starts one client per process, guarded by isStartPike. Its receiver
 * decodes the first message's payload as a UTF-8 version string, acknowledges the message, and
 * refetches the config when that version differs from the local one. After start it joins the
 * account config channel. The join runs on every initPikeClient call, while the client is created
 * only once.
 */
package com.meituan.passport.utils;

import android.text.TextUtils;

import com.dianping.sdk.pike.PikeCallback;
import com.dianping.sdk.pike.PikeClient;
import com.dianping.sdk.pike.PikeConfig;
import com.dianping.sdk.pike.message.AckMessage;
import com.dianping.sdk.pike.message.MessageReceiver;
import com.dianping.sdk.pike.message.ReceivedMessage;
import com.meituan.android.singleton.ContextSingleton;

import java.util.List;

public class PikeUtils {

    private static volatile PikeUtils INSTANCE;
    private static volatile boolean isStartPike = false;//判断pike组件是否已经初始化
    private PikeClient pikeClient;

    private void beginSync() {
        // Before startPike has created the client there is nothing to join, so the call is
        // dropped.
        if (pikeClient == null) {
            return;
        }
        pikeClient.joinChannel("account_config_change_notify", new PikeCallback() {
            @Override
            public void onFailed(int errorCode, String errorMessage) {
                //joinChannel失败回调
                LoganManager.w("initPike#beginSync.onFailed", ",errorMessage:", errorMessage);
            }

            @Override
            public void onSuccess(String s) {
                //joinChannel成功回调

                LoganManager.w("initPike#beginSync.onSuccess", ",response:", s);
            }
        });
    }

    private void doWithVersion(String version) {
        String localVersion = LoginDynamicConfigUtil.getInstance().getVersion();
        // An empty version, for example after a decoding error, never triggers a fetch. A server
        // version "5" against a local "4" does trigger one.
        if (!TextUtils.isEmpty(version) && !TextUtils.equals(version, localVersion)) {

            //本地与服务端版本号不一致，需要主动拉取接口
            LoginDynamicConfigUtil.getInstance().requestLoginDynamicConfig();
        }
    }


    public static PikeUtils getInstance() {
        if (INSTANCE == null) {
            synchronized (PikeUtils.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PikeUtils();
                }
            }
        }
        return INSTANCE;
    }

    private void startPike() {
        if (isStartPike) {
            return;
        }
        // Set before the client is built, so later calls return at once and reuse the existing
        // client.
        isStartPike = true;
        PikeConfig.Builder builder = new PikeConfig.Builder();
        builder.setBizId("pike.account.compass");
        builder.setUuid(NetUtils.getUUID());
        PikeConfig pikeConfig = builder.build();
        pikeClient = PikeClient.newClient(ContextSingleton.getContext(), pikeConfig);
        pikeClient.setMessageReceiver(new MessageReceiver() {
            @Override
            public void onMessageReceived(List<ReceivedMessage> list) {
                if (CollectionUtil.isEmpty(list)) {
                    return;
                }
                // Only the first message of a batch is read and acknowledged.
                ReceivedMessage message = list.get(0);
                if (message == null) {
                    return;
                }

                String version = "";
                try {
                    // If decoding fails, version stays empty, but the message is still
                    // acknowledged below.
                    version = new String(message.getPayload(), "UTF-8");
                } catch (Exception e) {
                    LogUtil.throwExceptionIfDebug(e);
                }
                LoganManager.w("initPike#onMessageReceived", ",version:", version);

                String messageId = message.getMessageId();

                //需要回复确认消息收到
                AckMessage ackMessage = new AckMessage(messageId);
                pikeClient.ackMessage(ackMessage);


                doWithVersion(version);

            }
        });
        pikeClient.start();
    }


    public void initPikeClient() {
        startPike();
        beginSync();
    }

    private PikeUtils() {
    }
}
