package androidx.constraintlayout.widget;

import android.content.Context;

import com.cmic.sso.sdk.async.p;

/**
 * Records the use of a Mach bundle (the bundle manager calls it under this name once a load
 * answers), so that the disk manager's LRU keeps recently used lazy bundles.
 */
public final class k {
    private k() {
    }

    public static void d(Context context, String name, String path, String bundleId, String version) {
        p.q(context, bundleId, System.currentTimeMillis());
    }
}
