/*
 * Adapts an IdentifyVerificationService to an RxJava Func2. call casts the stored service and both
 * arguments, then returns combineVerifyInfo of them. A service of another type or non-String
 * arguments fail with ClassCastException.
 */
package com.dianping.nvnetwork;

import com.meituan.passport.service.IdentifyVerificationService;

import rx.functions.Func2;

public final class IdentifyVerificationFunc implements Func2, dianping.com.nvlinker.stub.ServiceStub {
    public final Object service;
    
    public IdentifyVerificationFunc(Object service) {
        this.service = service;
    }
    
    @Override
    public final Object call(Object p1, Object p2) {
        return IdentifyVerificationService.combineVerifyInfo((IdentifyVerificationService) this.service,(String) p1,(String) p2);
    }
}
