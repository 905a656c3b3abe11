package com.meituan.passport.interfaces;

/**
 * Told when the carrier one-key SDK has started, or failed to.
 */
public interface OperatorInitListener {
    void onOperatorInitSuccess();

    void onOperatorInitFailed();
}
