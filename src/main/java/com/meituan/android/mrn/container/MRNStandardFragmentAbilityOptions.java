package com.meituan.android.mrn.container;

/**
 * What a standard MRN Fragment may do: show a loading view while its page loads.
 */
public class MRNStandardFragmentAbilityOptions {
    private boolean mAllowShowLoading = true;

    public static MRNStandardFragmentAbilityOptions createDefault() {
        return new MRNStandardFragmentAbilityOptions();
    }

    public boolean isAllowShowLoading() {
        return mAllowShowLoading;
    }

    public MRNStandardFragmentAbilityOptions setAllowShowLoading(boolean allowShowLoading) {
        mAllowShowLoading = allowShowLoading;
        return this;
    }
}
