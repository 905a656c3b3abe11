/*
 * One target is cast per interface. As an Rx OnSubscribe it hands each new Subscriber, with the
 * TunnelManager, to subscribeSession, so session work starts on every subscription. As a segment
 * listener it forwards to MRNInstancePool.handleSegmentFinished. As a success callback it returns
 * the Observable from UnicomLoginService.onYodaSuccess for the caller to chain on.
 */
package com.dianping.nvnetwork.tunnel2;

import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.MRNInstancePool;
import com.meituan.passport.handler.resume.UmcYodaConfirmSDKErrorResumeHandler;
import com.meituan.passport.onekeylogin.service.UnicomLoginService;

import rx.Observable;
import rx.Subscriber;

public final /* synthetic */ class SessionSubscriber implements Observable.OnSubscribe,
        MRNInstance.SegmentMiddleStageFinishedListener, UmcYodaConfirmSDKErrorResumeHandler.YodaSuccessCallbacks {
    public final /* synthetic */ Object target;

    public /* synthetic */ SessionSubscriber(Object service) {
        this.target = service;
    }

    @Override
    public final void call(Object subscriber) {
        TunnelManager.subscribeSession((TunnelManager) this.target, (Subscriber) subscriber);
    }

    @Override
    public final void onSegmentMiddleStageFinished(MRNInstance mrnInstance, int i) {
        MRNInstancePool.handleSegmentFinished((MRNInstancePool) this.target, mrnInstance, i);
    }

    @Override
    public final Observable yodaSuccess(String str, String str2, String str3) {
        return UnicomLoginService.onYodaSuccess((UnicomLoginService) this.target, str, str2, str3);
    }
}
