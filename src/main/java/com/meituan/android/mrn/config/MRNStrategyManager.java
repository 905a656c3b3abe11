/*
 * Holds process-wide, host-supplied collaborators and options on a lazily created singleton. These
 * include the network service, call and converter factories, the app, update and strategy
 * providers, city control, package builder, request interceptor, error view, theme, the standard
 * container URI and its mapping, and a few feature flags. Host code fills them through setters,
 * and other code reads them through getters. Most getters return exactly what was set, possibly
 * null. The converter factory, the URI mapping and the login check center fall back to a default
 * when unset. getReportExtraData packs two config flags into JSON.
 */
package com.meituan.android.mrn.config;

import android.net.Uri;
import android.view.View;

import androidx.annotation.StyleRes;

import com.dianping.dataservice.mapi.MapiCall;
import com.meituan.android.mrn.IMRNPackageBuilder;
import com.meituan.android.mrn.config.city.ICityControl;
import com.meituan.android.mrn.config.horn.MRNFeatureHornConfig;
import com.meituan.android.mrn.module.MRNRequestInterceptor;
import com.meituan.android.mrn.user.ILoginCheckCenter;
import com.meituan.android.mrn.utils.ConverterFactory;
import com.meituan.android.mrn.utils.JsErrorTemp;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 策略管理 for Android
 */

public final class MRNStrategyManager {
    private MapiCall mApiService;
    private Converter.Factory mConverterFactory;
    private RawCall.Factory mCallFactory;
    private IAppProvider mAppProvider;
    private IMRNUpdateProvider mUpdateProvider;
    private ILoginCheckCenter mLoginCheckCenter = null;
    /**
     * Records that the service-loader lookup for a login check center has already been attempted,
     * so it is not repeated.
     */
    private boolean bLoadLoginCheckCenter = false;

    private MRNStrategyManager() {}

    /**
     * volatile lets the double-checked locking in sharedInstance publish a fully constructed
     * object to other threads.
     */
    private static volatile MRNStrategyManager sInstance;

    public static final MRNStrategyManager sharedInstance() {
        // The unlocked check avoids taking the lock on every call. The second check under the lock
        // stops two threads that both saw null from creating two instances.
        if (sInstance == null) {
            synchronized (MRNStrategyManager.class) {
                if (sInstance == null) {
                    sInstance = new MRNStrategyManager();
                }
            }
        }
        return sInstance;
    }

    public void setTheme(@StyleRes int theme) {
        this.activityTheme = theme;
    }

    @StyleRes
    public int getTheme() {
        return this.activityTheme;
    }

    /**
     * Used until setStandardContainerUri replaces it. Passing null makes the getter return null.
     */
    private Uri defaultStandardUri = Uri.parse("imeituan://www.meituan.com/standardmrn");

    public void setStandardContainerUri(Uri uri) {
        defaultStandardUri = uri;
    }

    public Uri getStandardContainerUri() {
        return defaultStandardUri;
    }

    public void setStandardContainerUriMapping(Map<Uri, Uri> map) {
        uriMap = map;
    }

    public Map<Uri, Uri> getStandardContainerUriMapping() {
        // Lazily creates an empty HashMap, so the getter never returns null, even after
        // setStandardContainerUriMapping(null). The live field is returned, so callers' changes to
        // it persist.
        if (uriMap == null) {
            uriMap = new HashMap<>();
        }
        return uriMap;
    }

    @StyleRes
    private int activityTheme = -1;
    private Map<Uri, Uri> uriMap;

    public void setMApiService(MapiCall mAPIService) {
        this.mApiService = mAPIService;
    }

    public void setConverterFactory(Converter.Factory factory) {
        this.mConverterFactory = factory;
    }

    public void setUpdateProvider(IMRNUpdateProvider mUpdateProvider) {
        this.mUpdateProvider = mUpdateProvider;
    }

    public IMRNUpdateProvider getUpdateProvider() {
        return mUpdateProvider;
    }

    public Converter.Factory getConverterFactory() {
        // With no factory set, falls back to ConverterFactory's shared instance and caches it.
        // Setting null brings the fallback back on the next call.
        if (mConverterFactory == null) {
            mConverterFactory = ConverterFactory.getInstance();
        }
        return mConverterFactory;
    }

    public void setAppProvider(IAppProvider mAppProvider) {
        this.mAppProvider = mAppProvider;
    }

    public IAppProvider getAppProvider() {
        return mAppProvider;
    }

    public MapiCall getMApiService() {
        return mApiService;
    }

    public void setCallFactory(RawCall.Factory factory) {
        this.mCallFactory = factory;
    }

    public RawCall.Factory getCallFactory() {
        return mCallFactory;
    }

    private MRNRequestInterceptor requestInterceptor;

    public void setRequestInterceptor(
            MRNRequestInterceptor requestInterceptor) {
        this.requestInterceptor = requestInterceptor;
    }

    public MRNRequestInterceptor getRequestInterceptor() {
        return requestInterceptor;
    }

    private ICityControl cityControl;

    public void setCityControl(ICityControl cityControl) {
        this.cityControl = cityControl;
    }

    public ICityControl getCityControl() {
        return this.cityControl;
    }

    private IMRNPackageBuilder packageBuilder;

    public void setPackageBuilder(IMRNPackageBuilder packageBuilder) {
        this.packageBuilder = packageBuilder;
    }

    public IMRNPackageBuilder getPackageBuilder() {
        return packageBuilder;
    }

    private IMRNStrategyProvider strategyProvider;

    public void setStrategyProvider(IMRNStrategyProvider strategyProvider) {
        this.strategyProvider = strategyProvider;
        // Besides storing the provider, records in JsErrorTemp that this setter ran and logs the
        // provider's string form.
        JsErrorTemp.calledSetStrategyProvider = true;
        JsErrorTemp.logan("MRNStrategyManager@setStrategyProvider", "strategyProvider=" + strategyProvider);
    }

    public IMRNStrategyProvider getStrategyProvider() {
        return this.strategyProvider;
    }

    private View errorView;

    public void setErrorView(View errorView) {
        this.errorView = errorView;
    }

    public View getErrorView() {
        return errorView;
    }

    /**
     * Boxed, so isUseSystemFontConfiguration returns null until enableUseSystemFontConfiguration
     * is called, distinct from an explicit false.
     */
    private Boolean isUseSystemFontConfiguration;

    public Boolean isUseSystemFontConfiguration() {
        return isUseSystemFontConfiguration;
    }

    public void enableUseSystemFontConfiguration(Boolean enable) {
        isUseSystemFontConfiguration = enable;
    }

    /**
     * Defaults to false until enableCustomScreenOrientationType is called.
     */
    private boolean canCustomScreenOrientationType;
    public boolean canCustomScreenOrientationType() {
        return canCustomScreenOrientationType;
    }

    public void enableCustomScreenOrientationType(boolean enable) {
        canCustomScreenOrientationType = enable;
    }

    private boolean shouldExecInputPressEvent = false;

    public boolean isShouldExecInputPressEvent() {
        return shouldExecInputPressEvent;
    }

    public void setShouldExecInputPressEvent(boolean execInputPressEvent) {
        this.shouldExecInputPressEvent = execInputPressEvent;
    }

    public ILoginCheckCenter getLoginCheckCenter() {
        // The flag is set before the lookup, so the service loader is queried at most once. An
        // empty result leaves null for good, and a later setLoginCheckCenter(null) does not
        // trigger a new lookup.
        if ((null == mLoginCheckCenter) && !bLoadLoginCheckCenter) {
            bLoadLoginCheckCenter = true;

            List checkCenters = com.sankuai.meituan.serviceloader.ServiceLoader.loadServices(ILoginCheckCenter.class, null);

            if ((null != checkCenters) && (checkCenters.size() > 0)) {
                // When several implementations are loaded, the first in the returned list wins.
                mLoginCheckCenter = (ILoginCheckCenter) checkCenters.get(0);
            }
        }

        return mLoginCheckCenter;
    }

    /**
     * A center set before the first getLoginCheckCenter call makes that getter skip the
     * service-loader lookup entirely.
     */
    public void setLoginCheckCenter(ILoginCheckCenter checkCenter) {
        mLoginCheckCenter = checkCenter;
    }

    /**
     * Puts two boolean keys into a new JSON object. Any Throwable from reading the configs is
     * caught rather than propagated. The object is returned with whatever keys were added before
     * the failure, so it may be empty or hold only the first key.
     */
    public JSONObject getReportExtraData() {
        JSONObject extraData = new JSONObject();
        try {
            extraData.put("enableV8GCWhenPageExit", MRNFeatureHornConfig.INSTANCE.isEnableV8GCWhenPageExit());
            extraData.put("enableShrink", ImageConfig.getInstance().enableShrink());
        } catch (Throwable t) {
            com.facebook.common.logging.a_2.h("getReportExtraData", null, t);
        }
        return extraData;
    }
}
