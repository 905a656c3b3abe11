package com.sankuai.titans.base;

import android.os.Bundle;

import com.sankuai.meituan.android.knb.KNBWebFragment;
import com.sankuai.titans.protocol.services.IContainerAdapter;

/**
 * A web page fragment configured by its host's {@link IContainerAdapter}.
 */
public class TitansFragment extends KNBWebFragment {

    private IContainerAdapter containerAdapter;

    public static TitansFragment newInstance(Bundle args, IContainerAdapter adapter) {
        TitansFragment fragment = new TitansFragment();
        fragment.setArguments(args);
        fragment.containerAdapter = adapter;
        return fragment;
    }

    @Override
    protected String urlParameterName() {
        return containerAdapter != null ? containerAdapter.h5UrlParameterName() : super.urlParameterName();
    }

    @Override
    protected boolean showTitleBar() {
        return containerAdapter == null || containerAdapter.showTitleBar();
    }
}
