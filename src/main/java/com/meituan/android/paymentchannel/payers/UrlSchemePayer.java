/*
 * Payer that forwards the activity and scheme to d_2.m and ignores callBack; it reports no result
 * itself.
 */
package com.meituan.android.paymentchannel.payers;

import android.app.Activity;

import com.meituan.android.paybase.moduleinterface.payment.Payer;

public final class UrlSchemePayer implements Payer {
    @Override
    public final void pay(Activity activity, String scheme, String callBack) {
        com.facebook.newarch.react.uimanager.drawable.d_2.m(activity, scheme);
    }
}
