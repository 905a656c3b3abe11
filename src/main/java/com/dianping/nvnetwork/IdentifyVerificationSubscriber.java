/*
 * One object serving two RxJava roles over one untyped target. As OnSubscribe it hands each
 * subscriber to NVRuntimeConfig.subscribeConfig with the target cast to NVRuntimeConfig. As Func2
 * it passes the target, cast to IdentifyVerificationService, and two String arguments to
 * combineVerifyParams. The target must suit whichever call is used, or the cast throws.
 */
package com.dianping.nvnetwork;

import com.meituan.passport.service.IdentifyVerificationService;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func2;

public final class IdentifyVerificationSubscriber implements Observable.OnSubscribe,Func2 {
    public final Object target;
    
    public IdentifyVerificationSubscriber(Object target) {
        this.target = target;
    }
    
    @Override
    public final void call(Object p1) {
        NVRuntimeConfig.subscribeConfig((NVRuntimeConfig) target,(Subscriber) p1);
    }
    
    @Override
    public final Object call(Object arg, Object arg2) {
        return IdentifyVerificationService.combineVerifyParams((IdentifyVerificationService) target, (String) arg, (String) arg2);
    }
}
