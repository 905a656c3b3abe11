package com.facebook.newarch.react.views.virtual;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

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

    /** The card scanner's camera page; the rotation (page mode) goes along as its argument. */
    public static Fragment c(int rotation) {
        CameraFragment fragment = new CameraFragment();
        Bundle args = new Bundle();
        args.putInt("rotation", rotation);
        fragment.setArguments(args);
        return fragment;
    }
}
