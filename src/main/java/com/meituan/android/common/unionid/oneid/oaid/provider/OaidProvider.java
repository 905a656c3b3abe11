/*
 * Base type for the device-specific OAID providers. isSupported and getOaidInfo are the query pair
 * that the providers implement, and getSoterAuthKey builds a key from getOaid.
 */
package com.meituan.android.common.unionid.oneid.oaid.provider;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.paybase.utils.HashUtils;
import com.ztuni.OaidCallback;

public abstract class OaidProvider {

    /**
     * Returns null when getOaid gives null or ""; otherwise it hashes the oaid concatenated with
     * ticketNo and prefixes the result with "Soter_AuthKey_".
     */
    public final String getSoterAuthKey(String ticketNo) {
        String oaid = getOaid();
        return TextUtils.isEmpty(oaid) ? null : "Soter_AuthKey_" + HashUtils.hash(oaid + ticketNo);
    }

    public abstract boolean isSupported(Context context);

    public abstract OaidInfo getOaidInfo(Context context);

    public abstract void setCallback(OaidCallback callback);

    public abstract void init(Object context);

    public abstract String getOaid();

    public abstract Context getContext();
}
