/*
 * Declares the hooks a host app implements to customize the framework: theme and image resources,
 * network call factories, city control and analysis-parameter listeners. It also covers the
 * pull-to-refresh view, the loading view, per-bundle request interceptors and A/B strategy
 * lookups. Resource getters signal "not configured" with -1, and only the loading-view provider is
 * declared non-null.
 */
package com.meituan.android.mrn.config;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.dianping.dataservice.mapi.MapiCall;
import com.meituan.android.mrn.component.mrnwebview.OnAppendAnalyzeParamsListener;
import com.meituan.android.mrn.component.pullrefresh.PullRefreshViewGroup;
import com.meituan.android.mrn.config.city.ICityControl;
import com.meituan.android.mrn.module.MRNRequestInterceptor;
import com.sankuai.meituan.android.knb.listener.OnAnalyzeParamsListener;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public interface IMRNStrategyProvider {
    /**
    * return -1 if not config
    */
    @StyleRes
    int getTheme();

    @DrawableRes
    int getErrorImageSource();

    @DrawableRes
    int getToolBarColor();

    MapiCall getMApiService(Context context);

    /**
     * CityProvider falls back to this only when MRNStrategyManager holds no city control of its
     * own.
     */
    ICityControl getCityControl(Context context);

    @Deprecated
    OnAnalyzeParamsListener getAnalyzeParamsListener();

    OnAppendAnalyzeParamsListener getAppendAnalyzeParamsListener();

    PullRefreshViewGroup getPullRefreshViewGroup(Context context);

    RawCall.Factory getRawCallFactory(Context context);

    /**
    * custom loading view 在页面加载过程中展示的View
    */
    @NonNull
    IMRNLoadingViewProvider getMRNLoadingViewProvider();

    /**
     * Looked up per bundle name, so different bundles can get different interceptors or none.
     */
    MRNRequestInterceptor getRequestInterceptor(String bundleName);

    String getABStrategy(String biz);
}
