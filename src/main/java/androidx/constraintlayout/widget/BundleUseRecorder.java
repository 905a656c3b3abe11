package androidx.constraintlayout.widget;

import android.content.Context;

import com.cmic.sso.sdk.async.p;

/**
 * Records the use of a Mach bundle (the bundle manager calls it once a load
 * answers), so that the disk manager's LRU keeps recently used lazy bundles.
 */
public final class BundleUseRecorder {
    private BundleUseRecorder() {
    }

    public static void recordUse(Context context, String name, String path, String bundleId, String version) {
        p.q(context, bundleId, System.currentTimeMillis());
    }
}
