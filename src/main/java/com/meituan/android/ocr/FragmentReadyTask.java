/*
 * Task posted to the UI thread after the last frame is processed. It only checks that its fragment
 * is non-null, and throws NullPointerException otherwise.
 */
package com.meituan.android.ocr;

import java.util.Objects;

final class FragmentReadyTask implements Runnable {
    private final PayBaseCameraFragment fragment;

    private FragmentReadyTask(PayBaseCameraFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(PayBaseCameraFragment fragment) {
        return new FragmentReadyTask(fragment);
    }

    @Override
    public final void run() {
        PayBaseCameraFragment fragment = this.fragment;
        int flag = PayBaseCameraFragment.sFlag;
        Objects.requireNonNull(fragment);
    }
}
