package com.meituan.android.common.aidata.lightblue;

/**
 * Stand-in for the on-device AI data SDK (outside code, not rebuilt): told once the SDK's
 * feature store is ready.
 */
public interface IAIDataInitCompleteListener {
    void onComplete();
}
