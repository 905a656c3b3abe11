package com.meituan.android.mss;

/**
 * {@link StsRequester} under the name the MSI upload uses.
 */
public interface StsModelSupplier extends StsRequester {

    @Override
    MssSTSModel request();
}
