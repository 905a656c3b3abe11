/*
 * Collects the settings for one RecceContext2 and creates it in build(). build checks the context
 * and url and puts in a DefaultExceptionHandler when none was set. It then copies each remaining
 * setting onto the new context through the context's setters. Each setter returns this for
 * chaining. Three alias setters forward to the main ones, so whichever call of a pair comes last
 * wins.
 */
package com.meituan.android.recce.context;

import android.content.Context;

import com.meituan.android.neohybrid.kernel.recce.RecceParams;
import com.meituan.android.recce.ReportListener;
import com.meituan.android.recce.exception.Assertions;
import com.meituan.android.recce.exception.DefaultExceptionHandler;
import com.meituan.android.recce.exception.RecceExceptionHandler;
import com.meituan.android.recce.views.base.rn.pkg.ReccePackage;

public final class RecceContextBuilder {
    private Context context;

    private boolean allowOffline = false;
    private RecceParams neohybridRecce;
    private Boolean cacheEnabled = null;
    private RecceExceptionHandler exceptionHandler;
    private ReportListener hostCallbacks;
    private ReccePackage reccePackage;
    private String url;
    private boolean preload;
    private boolean rtlLocale;

    /**
     * Neither argument is checked here; the checks on context and url run only in build.
     */
    public RecceContextBuilder(Context activity, String url) {
        this.context = activity;
        this.url = url;
    }

    public RecceContext2 build() {
        Assertions.assertNotNull(this.context, "recceContext property has not been set with this builder");
        // The null check on url comes before startsWith, which calls a method on it.
        Assertions.assertNotNull(this.url, "url property has not been set with this builder");
        Assertions.assertCondition(this.url.startsWith("recce"), "url must start with recce");
        // The default is stored in the builder's own field, so later build calls on this builder
        // reuse the same handler object.
        if (exceptionHandler == null) {
            exceptionHandler = new DefaultExceptionHandler();
        }
        // The container name is fixed as "container". The RecceContext2 constructor matches this
        // name against each plugin's required permissions.
        RecceContext2 recceContext = new RecceContext2(context, url, "container", reccePackage, exceptionHandler, hostCallbacks);
        recceContext.setNeohybridRecce(neohybridRecce);
        recceContext.setAllowOffline(allowOffline);
        recceContext.setPreload(preload);
        recceContext.setRtlLocale(rtlLocale);
        recceContext.setCacheEnabled(cacheEnabled);
        recceContext.clearPreloadResult();
        return recceContext;
    }




    public RecceContextBuilder setExceptionHandler(RecceExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
        return this;
    }

    /**
     * null is passed through unchanged and keeps its own meaning of "not set" on the context.
     */
    public RecceContextBuilder setCacheEnabled(Boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }


    public RecceContextBuilder setAllowOffline(boolean allowOffline) {
        this.allowOffline = allowOffline;
        return this;
    }

    public RecceContextBuilder setReccePackage(ReccePackage reccePackage) {
        this.reccePackage = reccePackage;
        return this;
    }

    public RecceContextBuilder setHostCallbacks(ReportListener hostCallbacks) {
        this.hostCallbacks = hostCallbacks;
        return this;
    }


    /** 同 setReccePackage */
    public RecceContextBuilder setApiPackage(ReccePackage reccePackage) {
        return setReccePackage(reccePackage);
    }

    /** 同 setHostCallbacks */
    public RecceContextBuilder setReportListener(ReportListener hostCallbacks) {
        return setHostCallbacks(hostCallbacks);
    }

    /** 同 setNeohybridRecce */
    public RecceContextBuilder setParams(RecceParams params) {
        return setNeohybridRecce(params);
    }

    public RecceContextBuilder setNeohybridRecce(RecceParams neohybridRecce) {
        this.neohybridRecce = neohybridRecce;
        return this;
    }

    /** Whether the page is built ahead of being shown. */
    public RecceContextBuilder setPreload(boolean preload) {
        this.preload = preload;
        return this;
    }

    /** Whether the page lays out right to left. */
    public RecceContextBuilder setRtlLocale(boolean rtlLocale) {
        this.rtlLocale = rtlLocale;
        return this;
    }
}
