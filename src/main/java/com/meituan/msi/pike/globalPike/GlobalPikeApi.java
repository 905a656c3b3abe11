/*
 * Exposes the global Pike tunnel-state calls to the MSI bridge and forwards each one to the
 * GlobalPikeManager singleton, passing this instance's single receiver. The receiver turns manager
 * pushes into events on the event dispatcher. That dispatcher is captured by the first
 * addTunnelStateListener call, and pushes that arrive before then are dropped. When the container
 * is destroyed, the same receiver is handed to the manager for removal.
 */
package com.meituan.msi.pike.globalPike;

import androidx.annotation.NonNull;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.DefaultCustomCallback;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.dispather.IMsiDispatcher;
import com.meituan.msi.lifecycle.IContainerLifeCycle;
import com.meituan.msi.pike.PikeBaseParams;
import com.meituan.msi.pike.PikeTunnelResponse;
import com.meituan.msi.pike.PikeUtils;

public class GlobalPikeApi implements IMsiApi, IContainerLifeCycle {


    /**
     * The manager stores this object's identity in its per-bizId sets, so add, release and
     * onDestroy must all pass this same final instance.
     */
    private final PikeUtils.OnPikeMessageReceive mGlobalPikeAction = new PikeUtils.OnPikeMessageReceive() {
        @Override
        public void onMessageReceive(@NonNull String bizId, @NonNull Object response) {
            if (msiDispatcher != null) {
                msiDispatcher.dispatchEvent(bizId, response);
            }
        }

    };

    private volatile IMsiDispatcher msiDispatcher = null;


    @MsiApiMethod(name = "GlobalPike.addTunnelStateListener", request = PikeBaseParams.class, onSerializedThread = true)
    public void addTunnelStateListener(PikeBaseParams params, MsiContext msiContext) {

        // Only the first context's dispatcher is kept; later calls from other contexts reuse it.
        if (msiDispatcher == null) {
            msiDispatcher = msiContext.getEventDispatcher();
        }
        GlobalPikeManager.getInstance().addTunnelStateListener(params, new DefaultCustomCallback<>(msiContext), mGlobalPikeAction);

    }


    @MsiApiMethod(name = "GlobalPike.getTunnelState", request = PikeBaseParams.class, response = PikeTunnelResponse.class)
    public void getTunnelState(PikeBaseParams params, MsiContext msiContext) {
        GlobalPikeManager.getInstance().getTunnelState(params, new DefaultCustomCallback<>(msiContext));
    }


    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

        GlobalPikeManager.getInstance().onDestroy(mGlobalPikeAction);

    }

    @MsiApiMethod(name = "GlobalPike.releaseTunnelStateListener", request = PikeBaseParams.class, onSerializedThread = true)
    public void releaseTunnelStateListener(PikeBaseParams params, com.meituan.msi.bean.MsiContext msiContext) {
        GlobalPikeManager.getInstance().releaseTunnelStateListener(params, new DefaultCustomCallback<>(msiContext), mGlobalPikeAction);
    }

    @MsiApiMethod(name = "GlobalPike.removeTunnelStateListener", request = PikeBaseParams.class, onSerializedThread = true)
    public void removeTunnelStateListener(PikeBaseParams params, com.meituan.msi.bean.MsiContext msiContext) {
        // Replies success without calling the manager, so receivers stay registered until
        // releaseTunnelStateListener or onDestroy.
        msiContext.onSuccess("");
    }
}
