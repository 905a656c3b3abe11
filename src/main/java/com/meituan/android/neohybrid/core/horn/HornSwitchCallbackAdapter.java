/*
 * Login callback that reloads one HornManager config entry, identified by key and type, when a
 * login result arrives.
 */
package com.meituan.android.neohybrid.core.horn;

import com.meituan.android.paybase.login.LoginCallback;

public final class HornSwitchCallbackAdapter implements LoginCallback {
    public final HornManager host;
    public final String key;
    public final Class type;

    public HornSwitchCallbackAdapter(HornManager host, String key, Class type) {
        this.host = host;
        this.key = key;
        this.type = type;
    }

    @Override
    public final void onLoginResult(boolean success) {
        // The success flag is ignored, so the reload also happens after a failed login.
        HornManager.loadConfig(host, key, type);
    }
}
