/*
 * Holds one app-wide set of hooks through which the host app configures passport. Each hook has a
 * getter and a register method. The fields are volatile, so a hook registered on one thread is
 * seen by every other thread. The image download, tab order, location and fingerprint hooks start
 * with defaults, and their register methods ignore null, so their getters never return null. The
 * other hooks begin as null, and registering null clears them again.
 */
package com.meituan.passport.plugins;

import android.location.Location;

import java.io.IOException;

/**
 * The hooks through which the app configures passport. Hooks that passport calls unconditionally
 * have defaults (no image, default tab order, no location, no fingerprint); the others are null
 * until registered.
 */
public class PassportPlugins {
    private static final PassportPlugins INSTANCE = new PassportPlugins();

    /**
     * The carrier hook that MobileOperatorLoginPresenter reads. While it is null, triggerLogin
     * does nothing.
     */
    private volatile OperatorHook currentOperatorHook;
    private volatile MobileOperatorHook mobileOperatorHook;
    private volatile TelecomOperatorHook telecomOperatorHook;
    private volatile UnicomOperatorHookV2 unicomOperatorHookV2;
    private volatile ImageDownloadHook imageDownloadHook = new ImageDownloadHook();
    private volatile LoginTabOrderHook loginTabOrderHook = new LoginTabOrderHook();
    private volatile PrivacyModeHook privacyHook;
    private volatile PassportMopHook passportMopHook;
    private volatile RestAdapterHook restAdapterHook;
    private volatile OAuthHook oAuthHook;
    /**
     * Default: no location and city id -1.
     */
    private volatile LocationHook locationHook = new LocationHook() {
        @Override
        public Location getLocation() {
            return null;
        }

        @Override
        public int getCityId() {
            return -1;
        }
    };
    /**
     * Default: an empty fingerprint, returned without any request.
     */
    private volatile FingerPrintHook fingerPrintHook = new FingerPrintHook() {
        @Override
        protected String syncRequestfingerPrint() throws IOException {
            return "";
        }
    };

    public static PassportPlugins getInstance() {
        return INSTANCE;
    }

    public OperatorHook getCurrentOperatorHook() {
        return currentOperatorHook;
    }

    public void registerCurrentOperatorHook(OperatorHook hook) {
        currentOperatorHook = hook;
    }

    public MobileOperatorHook getMobileOperatorHook() {
        return mobileOperatorHook;
    }

    public void registerMobileOperatorHook(MobileOperatorHook hook) {
        mobileOperatorHook = hook;
    }

    public TelecomOperatorHook getTelecomOperatorHook() {
        return telecomOperatorHook;
    }

    public void registerTelecomOperatorHook(TelecomOperatorHook hook) {
        telecomOperatorHook = hook;
    }

    public UnicomOperatorHookV2 getUnicomOperatorHookV2() {
        return unicomOperatorHookV2;
    }

    public void registerUnicomOperatorHookV2(UnicomOperatorHookV2 hook) {
        unicomOperatorHookV2 = hook;
    }

    public ImageDownloadHook getImageDownloadHook() {
        return imageDownloadHook;
    }

    public void registerImageDownloadHook(ImageDownloadHook hook) {
        // A null hook keeps the current one, so the default cannot be removed.
        if (hook != null) {
            imageDownloadHook = hook;
        }
    }

    public LoginTabOrderHook getLoginTabOrderHook() {
        return loginTabOrderHook;
    }

    public void registerLoginTabOrderHook(LoginTabOrderHook hook) {
        if (hook != null) {
            loginTabOrderHook = hook;
        }
    }

    public PrivacyModeHook getPrivacyHook() {
        return privacyHook;
    }

    /**
     * Unlike the defaulted hooks, passing null here clears the hook.
     */
    public void registerPrivacyHook(PrivacyModeHook hook) {
        privacyHook = hook;
    }

    public PassportMopHook getPassportMopHook() {
        return passportMopHook;
    }

    public void registerPassportMopHook(PassportMopHook hook) {
        passportMopHook = hook;
    }

    public RestAdapterHook getRestAdapterHook() {
        return restAdapterHook;
    }

    public void registerRestAdapterHook(RestAdapterHook hook) {
        restAdapterHook = hook;
    }

    public OAuthHook getOAuthHook() {
        return oAuthHook;
    }

    public void registerOAuthHook(OAuthHook hook) {
        oAuthHook = hook;
    }

    public LocationHook getLocationHook() {
        return locationHook;
    }

    public void registerLocationHook(LocationHook hook) {
        // A null hook keeps the current one, so callers can rely on a non-null location hook.
        if (hook != null) {
            locationHook = hook;
        }
    }

    public FingerPrintHook getFingerPrintHook() {
        return fingerPrintHook;
    }

    public void registerFingerPrintHook(FingerPrintHook hook) {
        // A null hook keeps the current one, so the fingerprint getter is never null.
        if (hook != null) {
            fingerPrintHook = hook;
        }
    }
}
