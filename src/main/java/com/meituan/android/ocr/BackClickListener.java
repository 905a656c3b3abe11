/*
 * Click handler that sends any click on its view to the fragment's onBackPressed(). It is created
 * only through create(), since the constructor is private.
 */
package com.meituan.android.ocr;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    private final PayBaseCameraFragment fragment;

    private BackClickListener(PayBaseCameraFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(PayBaseCameraFragment fragment) {
        return new BackClickListener(fragment);
    }

    @Override
    public final void onClick(View view) {
        PayBaseCameraFragment fragment = this.fragment;
        int flag = PayBaseCameraFragment.sFlag;
        fragment.onBackPressed();
    }
}
