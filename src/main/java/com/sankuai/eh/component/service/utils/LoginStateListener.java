/*
 * One shared listener that clears the in-memory A/B config on every login state change, whatever
 * loggedIn is.
 */
package com.sankuai.eh.component.service.utils;

public final class LoginStateListener {
    public static final LoginStateListener INSTANCE = new LoginStateListener();

    private LoginStateListener() {
    }

    public final void onLoginStateChanged(boolean loggedIn) {
        AbConfigManager.resetAbConfig();
    }
}
