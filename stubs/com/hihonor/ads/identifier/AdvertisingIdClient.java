package com.hihonor.ads.identifier;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for Honor's advertising-id client (vendor service, not served): the service is never
 * present, so the id is not available and asking for it fails.
 */
public final class AdvertisingIdClient {
    private AdvertisingIdClient() {
    }

    public static boolean isAdvertisingIdAvailable(Context context) {
        return false;
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("advertising id service not present");
    }

    public static final class Info {
        public String id;
        public boolean isLimit;
    }
}
