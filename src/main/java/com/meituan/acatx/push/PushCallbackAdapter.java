package com.meituan.acatx.push;

import com.dianping.base.push.pushservice.g;
import com.meituan.msi.bean.MsiCustomContext;
import com.meituan.passport.PassportLinkMovementMethod;
import com.meituan.passport.onekeylogin.dialog.OperatorLoginDialogFragment;

/**
 * One target object serves both callbacks. It must be a MsiCustomContext when a() is called and a
 * String when onClick() is called, or the cast throws ClassCastException.
 */
public final class PushCallbackAdapter implements g.b_2, PassportLinkMovementMethod.MgeListener {
    public final Object callbackTarget;

    public PushCallbackAdapter(Object target) {
        this.callbackTarget = target;
    }

    @Override
    public final void a(String token) {
        CatDeskPushApi.deliverPushToken((MsiCustomContext) callbackTarget, token);
    }

    @Override
    public final void onClick() {
        OperatorLoginDialogFragment.D0((String) callbackTarget);
    }
}
