package com.meituan.android.mrn.container;

/**
 * The standard MRN container in a Fragment (the page's bundle and component come from its URL).
 */
public class MRNStandardFragment extends MRNBaseFragment {
    @Override
    protected MRNContainerType getContainerType() {
        return MRNContainerType.CONTAINER_TYPE_STANDARD_FRAGMENT;
    }
}
