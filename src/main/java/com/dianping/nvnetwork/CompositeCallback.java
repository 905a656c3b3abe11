/*
 * Wraps one receiver and argument pair and acts as three different callbacks, chosen by the
 * interface it is used through. Each callback casts both fields to the types it expects, so a pair
 * built for one use and invoked through another fails with ClassCastException at call time.
 */
package com.dianping.nvnetwork;

import com.dianping.nvtunnelkit.ext.TunnelKitExt;
import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.PassportLinkMovementMethod;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public final class CompositeCallback implements Func1, PassportLinkMovementMethod.MgeListener {
    public final Object receiver;
    public final Object argument;

    public CompositeCallback(final Object receiver, final Object argument) {
        this.receiver = receiver;
        this.argument = argument;
    }

    /**
     * Passes the executor, request and response to handleResponse and returns the same response
     * object, so in an Rx map it acts as a pass-through with a side effect.
     */
    @Override
    public final Object call(final Object o) {
        RequestExecutor executor = (RequestExecutor)this.receiver;
        Request request = (Request)this.argument;
        Response response = (Response)o;
        RequestExecutor.handleResponse(executor, request, response);
        return response;
    }

    // Func1 and OnSubscribe both declare call(Object), so the subscribe callback is exposed separately.
    public final Observable.OnSubscribe asOnSubscribe() {
        return new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                TunnelKitExt.emitList((TunnelKitExt)receiver, (List)argument, (Subscriber)o);
            }
        };
    }

    /**
     * Treats receiver as the fragment and argument as the clicked link text.
     */
    @Override
    public final void onClick() {
        BasePassportFragment.handleLinkClick((BasePassportFragment)this.receiver, (String)this.argument);
    }
}
