/*
 * Holds the outcome of filtering one URL in public fields that callers set directly, and each
 * getter returns its field as stored, with no checks, defaults or copying.
 */
package com.meituan.android.privacy.interfaces.def.netfilter;

public class DefFilterResult implements IFilterResult {
    public String mOriginURL;
    public String mFilteredURL;
    public int mStatusCode;
    public long mSupportedPrivacyTypesForURL;

    @Override
    public String getOriginURL() {
        return mOriginURL;
    }

    @Override
    public String getFilteredURL() {
        return mFilteredURL;
    }

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public long getSupportedPrivacyTypesForURL() {
        return mSupportedPrivacyTypesForURL;
    }
}
