package androidx.constraintlayout.widget;

import android.content.Context;

import com.cmic.sso.sdk.async.ContainerUtils;

/**
 * Records the use of a Mach bundle (the bundle manager calls it once a load
 * answers), so that the disk manager's LRU keeps recently used lazy bundles.
 */
public final class BundleUseRecorder {
    private BundleUseRecorder() {
    }

    public static void recordUse(Context context, String name, String path, String bundleId, String version) {
        ContainerUtils.putTimestamp(context, bundleId, System.currentTimeMillis());
    }
}
