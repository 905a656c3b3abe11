package com.meituan.android.common.aidata.lightblue;

/**
 * Stand-in for the on-device AI data SDK (outside code, not rebuilt): the SDK instance a host
 * hands in. It tells when its store is ready and answers feature requests by name.
 */
public interface ILightBlue {
    void addInitCompleteListener(IAIDataInitCompleteListener listener);

    void getFeature(String feature, IGetFeatureListener listener);
}
