package com.facebook.newarch.react.views.virtual;

import androidx.fragment.app.Fragment;

import com.meituan.android.edfu.cardscanner.fragment.AlbumFragment;
import com.meituan.android.edfu.cardscanner.fragment.CameraFragment;
import com.meituan.msc.modules.api.ApiException2;
import com.meituan.msi.api.MSIError;

/** App helpers that the shrinker merged into this fork class. */
public final class d_2 {
    private d_2() {
    }

    /** The MSI error for a container API failure: a general error under the failure's code. */
    public static MSIError b(ApiException2 e) {
        return e == null ? null : MSIError.getGeneralError(e.getErrorCode());
    }

    /**
     * The card scanner's page for its page mode: the album for 2; the camera page for 0 (scan) and
     * 1 (capture), which reads the mode from the scanner's config.
     */
    public static Fragment c(int pageMode) {
        return pageMode == 2 ? new AlbumFragment() : new CameraFragment();
    }
}
