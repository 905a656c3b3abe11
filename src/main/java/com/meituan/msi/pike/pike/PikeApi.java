/*
 * Bridges Pike client calls from the MSI layer to the PikeManager singleton: init, start, stop,
 * release, tag binding, sending and message subscription. Each call wraps its MsiContext in a
 * DefaultCustomCallback, so the manager answers the front end directly. Message pushes reach the
 * front end through mPikeAction, which dispatches on the event dispatcher captured by the first
 * onMessageListener. Pushes that arrive before that call are dropped. Container destroy hands the
 * receiver to the manager for removal.
 */
package com.meituan.msi.pike.pike;

import androidx.annotation.NonNull;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.DefaultCustomCallback;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.dispather.IMsiDispatcher;
import com.meituan.msi.lifecycle.IContainerLifeCycle;
import com.meituan.msi.pike.PikeBaseParams;
import com.meituan.msi.pike.PikeInitParams;
import com.meituan.msi.pike.PikeTagParam;
import com.meituan.msi.pike.PikeUploadMessage;
import com.meituan.msi.pike.PikeUtils;

public class PikeApi implements IMsiApi, IContainerLifeCycle {

    /**
     * One receiver per API instance; the manager's sets key on its identity, so the same object
     * must reach onMessageListener and onDestroy.
     */
    private final PikeUtils.OnPikeMessageReceive mPikeAction = new PikeUtils.OnPikeMessageReceive() {

        @Override
        public void onMessageReceive(@NonNull String bizId, @NonNull Object response) {
            if (msiDispatcher != null) {
                msiDispatcher.dispatchEvent(bizId, response);
            }
        }

    };

    private IMsiDispatcher msiDispatcher = null;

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

        // Only this instance's receiver is handed over; this path does not stop or remove any Pike
        // client.
        PikeManager.getInstance().onDestroy(mPikeAction);

    }

    @MsiApiMethod(name = "Pike.initClient", request = PikeInitParams.class, onSerializedThread = true)
    public void pikeInitClient(PikeInitParams params, MsiContext msiContext) {
        // The activity serves as the Context for a new client. If it is null, the manager fails
        // with "context is null" unless a client for the bizId already exists.
        PikeManager.getInstance().pikeInitClient(params, msiContext.getActivity(), new DefaultCustomCallback<>(msiContext));
    }

    @MsiApiMethod(name = "Pike.releaseClient", request = PikeBaseParams.class, onSerializedThread = true)
    public void pikeReleaseClient(PikeBaseParams params, MsiContext msiContext) {
        PikeManager.getInstance().pikeReleaseClient(params, new DefaultCustomCallback<>(msiContext));
    }

    @MsiApiMethod(name = "Pike.startClient", request = PikeBaseParams.class, onSerializedThread = true)
    public void startClient(PikeBaseParams params, MsiContext msiContext) {
        PikeManager.getInstance().startClient(params, new DefaultCustomCallback<>(msiContext));
    }

    @MsiApiMethod(name = "Pike.stopClient", request = PikeBaseParams.class, onSerializedThread = true)
    public void stopClient(PikeBaseParams params, MsiContext msiContext) {
        PikeManager.getInstance().stopClient(params, new DefaultCustomCallback<>(msiContext));
    }

    @MsiApiMethod(name = "Pike.offMessageListener", request = PikeBaseParams.class, onSerializedThread = true)
    public void offMessageListener(PikeBaseParams params, MsiContext msiContext) {
        // Reports success without calling the manager, so the receiver stays subscribed until
        // releaseClient or container destroy.
        msiContext.onSuccess("");
    }

    @MsiApiMethod(name = "Pike.onMessageListener", request = PikeBaseParams.class, onSerializedThread = true)
    public void onMessageListener(PikeBaseParams params, MsiContext msiContext) {
        if (msiDispatcher == null) {
            // The first context's dispatcher is kept for all later events of this instance.
            msiDispatcher = msiContext.getEventDispatcher();
        }
        // Subscribing needs no existing client: the receiver is stored under the bizId even before
        // initClient.
        PikeManager.getInstance().onMessageListener(params.bizId, mPikeAction, new DefaultCustomCallback<>(msiContext));
        PikeUtils.log("Pike", "onMessageListener bizId=" + params.bizId);
    }

    @MsiApiMethod(name = "Pike.bindTag", request = PikeTagParam.class, onSerializedThread = true)
    public void bindTag(PikeTagParam params, MsiContext msiContext) {
        PikeManager.getInstance().pikeBindTag(params, new DefaultCustomCallback<>(msiContext));
    }

    @MsiApiMethod(name = "Pike.unbindTag", request = PikeTagParam.class, onSerializedThread = true)
    public void unbindTag(PikeTagParam params, MsiContext msiContext) {
        PikeManager.getInstance().pikeUnbindTag(params, new DefaultCustomCallback<>(msiContext));
    }

    @MsiApiMethod(name = "Pike.sendMessage", request = PikeUploadMessage.class, onSerializedThread = true)
    public void sendMessage(PikeUploadMessage params, MsiContext msiContext) {
        // Send results come back from the client through PikeUtils.getApiCallBack rather than
        // here.
        PikeManager.getInstance().pikeSendMessage(params, new DefaultCustomCallback<>(msiContext));
    }
}
