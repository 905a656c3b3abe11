/*
 * Keeps one PikeGlobal tunnel-state listener per bizId and fans its ready/closed changes out to
 * every receiver registered for that bizId. addTunnelStateListener fills two maps keyed by bizId:
 * one for SDK listeners and one for receiver sets. dispatchTunnelState reads the receiver set when
 * the SDK calls back. releaseTunnelStateListener clears both entries for a bizId, while onDestroy
 * removes a single receiver. The maps are plain HashMaps, and the API layer runs add and release
 * on the serialized thread; getTunnelState only queries the SDK.
 */
package com.meituan.msi.pike.globalPike;

import com.dianping.sdk.pike.PikeGlobal;
import com.dianping.sdk.pike.TunnelStateListener;
import com.meituan.msi.api.DefaultCustomCallback;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.pike.PikeBaseParams;
import com.meituan.msi.pike.PikeTunnelResponse;
import com.meituan.msi.pike.PikeUtils;
import com.meituan.msi.pike.PikeUtils.OnPikeMessageReceive;
import com.meituan.msi.pike.aggPike.AggPikeManager;
import com.meituan.msi.util.MSIExecutors;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GlobalPikeManager {


    private static final String TAG = "globalPike";
    private static final int get_tunnel_error = 20001;

    private static volatile GlobalPikeManager INSTANCE;

    /**
     * Double-checked lazy creation; because INSTANCE is volatile, a thread that sees it non-null
     * also sees the fully constructed object.
     */
    public static GlobalPikeManager getInstance() {
        if (INSTANCE == null) {
            synchronized (AggPikeManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GlobalPikeManager();
                }
            }
        }
        return INSTANCE;
    }


    private GlobalPikeManager() {
    }

    /**
     * One TunnelStateListener per bizId, shared by all containers and created by the first addTunnelStateListener
     * for that bizId.
     */
    private final Map<String, TunnelStateListener> tunnelStateListenerMap = new HashMap<>();

    /**
     * Receivers per bizId; being a HashSet, adding the same receiver twice for one bizId keeps a
     * single entry, so it gets each push once.
     */
    private final Map<String, Set<OnPikeMessageReceive>> pikeTunnelStatePushMap = new HashMap<>();


    public void addTunnelStateListener(final PikeBaseParams params, DefaultCustomCallback<Object> msiCallback, OnPikeMessageReceive bAction) {
        Set<OnPikeMessageReceive> setAction = pikeTunnelStatePushMap.get(params.bizId);
        if (setAction == null) {
            setAction = new HashSet<>();
            pikeTunnelStatePushMap.put(params.bizId, setAction);
        }
        setAction.add(bAction);
        TunnelStateListener listener = tunnelStateListenerMap.get(params.bizId);
        // Only the first registration for a bizId builds a listener and hands it to PikeGlobal.addTunnelStateListener; later
        // calls just join the receiver set.
        if (listener == null) {
            // The listener captures params.bizId, so its events always go to that bizId's set,
            // looked up at dispatch time rather than copied now.
            listener = new TunnelStateListener() {
                @Override
                public void onTunnelClosed() {
                    dispatchTunnelState(params.bizId, false);
                }

                @Override
                public void onTunnelReady() {
                    dispatchTunnelState(params.bizId, true);
                }
            };
            tunnelStateListenerMap.put(params.bizId, listener);
            PikeGlobal.addTunnelStateListener(params.bizId, listener);
        }
        // Success is reported both for a new registration and for joining an existing one.
        msiCallback.onSuccess("");
    }

    public void getTunnelState(PikeBaseParams params, DefaultCustomCallback<Object> msiCallback) {
        try {
            PikeTunnelResponse pikeTunnelResponse = new PikeTunnelResponse();
            final boolean isReady = PikeGlobal.isTunnelReady(params.bizId);
            pikeTunnelResponse.isReady = isReady;
            msiCallback.onSuccess(pikeTunnelResponse);
        } catch (Exception e) {
            // Any exception from PikeGlobal.isTunnelReady becomes a 500 failure carrying serious error 20001.
            msiCallback.onFail(500, e.getMessage(), MSIError.getSeriousError(get_tunnel_error));
        }
    }

    public void onDestroy(final OnPikeMessageReceive bAction) {
        PikeUtils.log(TAG, "onDestroy");
        // Removal runs on the serialized executor, the same thread on which the annotated add and
        // release calls touch this map.
        MSIExecutors.Serialized.submit(new Runnable() {
            @Override
            public void run() {
                PikeUtils.OnDestroy(bAction, pikeTunnelStatePushMap);
            }
        });
    }

    public void releaseTunnelStateListener(PikeBaseParams params, DefaultCustomCallback<Object> msiCallback, OnPikeMessageReceive bAction) {

        // Release acts on the whole bizId: the SDK listener and the entire receiver set go, which
        // affects every container that registered.
        TunnelStateListener bAction1 = tunnelStateListenerMap.get(params.bizId);
        if (bAction1 != null) {
            PikeGlobal.removeTunnelStateListener(params.bizId, bAction1);
            tunnelStateListenerMap.remove(params.bizId);
        }

        // The release event is dispatched before the set is removed, so current receivers still
        // get it; the event carries the request params.
        PikeUtils.dispatchEventToFe("global_pike_release", params.bizId, pikeTunnelStatePushMap, params, false);
        pikeTunnelStatePushMap.remove(params.bizId);
        msiCallback.onSuccess("");


    }

    private void dispatchTunnelState(String bizId, boolean isReady) {
        PikeTunnelResponse pikeTunnelResponse = new PikeTunnelResponse();
        pikeTunnelResponse.isReady = isReady;
        // The event name is the bizId with a prefix, e.g. bizId "abc" gives "pike_tunnel_abc".
        // isReady is true from onTunnelReady and false from onTunnelClosed.
        PikeUtils.dispatchEventToFe("pike_tunnel_" + bizId, bizId, pikeTunnelStatePushMap, pikeTunnelResponse, true);
    }
}
