/*
 * Defaults for a host to override: Weixin type, QQ type and QQ app id are null, and justVerify is
 * false.
 */
package com.meituan.passport.plugins;

import androidx.annotation.RestrictTo;

public abstract class OAuthHook {
    public String getWeixinType() {
        return null;
    }

    public String getQQType() {
        return null;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public String getQQAppId() {
        return null;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public boolean justVerify() {
        return false;
    }
}
