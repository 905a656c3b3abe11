/*
 * Takes its url parameter name and title bar setting from the adapter while the instance built by
 * newInstance is alive. When the system recreates the fragment without the adapter field, it falls
 * back to the copies saved in the arguments.
 */
package com.sankuai.titans.base;

import android.os.Bundle;

import com.sankuai.meituan.android.knb.KNBWebFragment;
import com.sankuai.titans.protocol.services.IContainerAdapter;

/**
 * A web page fragment configured by its host's {@link IContainerAdapter}.
 */
public class TitansFragment extends KNBWebFragment {

    private static final String ARG_URL_PARAMETER_NAME = "titans:url_parameter_name";
    private static final String ARG_SHOW_TITLE_BAR = "titans:show_title_bar";

    private IContainerAdapter containerAdapter;

    public static TitansFragment newInstance(Bundle args, IContainerAdapter adapter) {
        TitansFragment fragment = new TitansFragment();
        if (adapter != null) {
            // Copies the caller's bundle so the added keys leave it unchanged; without an adapter
            // the bundle is passed on as given, possibly null.
            args = args != null ? new Bundle(args) : new Bundle();
            args.putString(ARG_URL_PARAMETER_NAME, adapter.h5UrlParameterName());
            args.putBoolean(ARG_SHOW_TITLE_BAR, adapter.showTitleBar());
        }
        fragment.setArguments(args);
        fragment.containerAdapter = adapter;
        return fragment;
    }

    @Override
    protected String urlParameterName() {
        if (containerAdapter != null) {
            return containerAdapter.h5UrlParameterName();
        }
        Bundle args = getArguments();
        if (args != null && args.containsKey(ARG_URL_PARAMETER_NAME)) {
            return args.getString(ARG_URL_PARAMETER_NAME);
        }
        return super.urlParameterName();
    }

    @Override
    protected boolean showTitleBar() {
        if (containerAdapter != null) {
            return containerAdapter.showTitleBar();
        }
        Bundle args = getArguments();
        // No arguments or no saved flag means the title bar shows.
        return args == null || args.getBoolean(ARG_SHOW_TITLE_BAR, true);
    }
}
