/*
 * Stand-in for the verification (Yoda) SDK, which no registry serves: the state of one
 * verification (its request code); refresh asks its owner to load it again.
 */
package com.meituan.android.yoda.model;

public class VerifyModel {
    public final String requestCode;
    private final Runnable onRefresh;

    public VerifyModel(String requestCode, Runnable onRefresh) {
        this.requestCode = requestCode;
        this.onRefresh = onRefresh;
    }

    public static void refresh(VerifyModel model) {
        if (model.onRefresh != null) {
            model.onRefresh.run();
        }
    }
}
