package com.meituan.android.payrouter.decision.common;

/**
 * Gets the decision data a provider fetched; success is false when it could not.
 */
public interface DecideDataCallback {
    void onDecideData(boolean success, CommonDecideData decideData);
}
