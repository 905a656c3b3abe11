/*
 * Default strategy provider whose methods report "not configured". Resource ids are -1; services,
 * factories, listeners, interceptors and strategies are null. Only the loading-view provider
 * returns a real object. Hosts extend it and override just the hooks they customize.
 */
package com.meituan.android.mrn.config;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dianping.dataservice.mapi.MapiCall;
import com.meituan.android.mrn.R;
import com.meituan.android.mrn.component.mrnwebview.OnAppendAnalyzeParamsListener;
import com.meituan.android.mrn.component.pullrefresh.PullRefreshViewGroup;
import com.meituan.android.mrn.config.city.ICityControl;
import com.meituan.android.mrn.module.MRNRequestInterceptor;
import com.sankuai.meituan.android.knb.listener.OnAnalyzeParamsListener;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public class AbstractMRNStrategyProvider implements IMRNStrategyProvider {

    @Override
    public int getTheme() {
        // -1 is the interface's documented "not configured" value, and the drawable and color
        // getters below reuse the same value.
        return -1;
    }

    @Override
    public int getErrorImageSource() {
        return -1;
    }

    @Override
    public int getToolBarColor() {
        return -1;
    }

    @Override
    public MapiCall getMApiService(Context context) {
        return null;
    }

    @Override
    public ICityControl getCityControl(Context context) {
        return null;
    }

    @Override
    public OnAnalyzeParamsListener getAnalyzeParamsListener() {
        return null;
    }

    @Override
    public OnAppendAnalyzeParamsListener getAppendAnalyzeParamsListener() {
        return null;
    }

    @Override
    public PullRefreshViewGroup getPullRefreshViewGroup(Context context) {
        return null;
    }

    @Override
    public RawCall.Factory getRawCallFactory(Context context) {
        return null;
    }

    @NonNull
    @Override
    public IMRNLoadingViewProvider getMRNLoadingViewProvider() {
        // Builds a new provider on every call, backed by the library's common loading layout. This
        // meets the non-null contract, and separate calls do not share provider state.
        return new MRNLoadingViewProviderImp(R.layout.mrn_common_loading_layout);
    }

    @Override
    public MRNRequestInterceptor getRequestInterceptor(String bundleName) {
        return null;
    }

    @Override
    public String getABStrategy(String biz) {
        return null;
    }

}
