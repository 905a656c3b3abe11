/*
 * Intercepts Activity launches through the Instrumentation start and create hooks and rewrites
 * intents whose data URI contains "mrn". Every execStartActivity and newActivity override sends
 * the intent through processIntent, which uses a marker extra so an intent is rewritten only once,
 * then delegates to realProcessIntent. That method may add an identify key and may hand the intent
 * to a login checker. It then asks routerStandardContainerUri whether the page belongs in the
 * standard container, and if so swaps the data URI for the standard container URI carrying the
 * page's query. The class-name newActivity overload then re-resolves the class to instantiate.
 */
package com.meituan.android.mrn.router;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.UserHandle;
import android.text.TextUtils;

import com.facebook.common.logging.FLog;
import com.meituan.android.mrn.config.MRNCommonConfig;
import com.meituan.android.mrn.config.MRNStrategyManager;
import com.meituan.android.mrn.config.horn.MRNDataPrefetchConfig;
import com.meituan.android.mrn.config.horn.MRNStandardContainerHornConfig;
import com.meituan.android.mrn.container.MRNStandardActivity;
import com.meituan.android.mrn.container.MRNStandardContainerManager;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.android.mrn.flowopt.MRNPageStartupOptimizationManager;
import com.meituan.android.mrn.interfaces.horn.IMRNXRollbackHorn;
import com.meituan.android.mrn.interfaces.horn.MRNXRollbackHornFactory;
import com.meituan.android.mrn.monitor.MRNDashboard;
import com.meituan.android.mrn.prenetwork.MRNPreNetworkManagerFactory;
import com.meituan.android.mrn.utils.IntentUtil;
import com.meituan.android.mrn.utils.ParamToleranceUtil;
import com.sankuai.meituan.arbiter.hook.MTInstrumentation;

import java.util.UUID;

/**
 * 通过Instrumentation机制替换intent
 */
public class MRNRouterInstrumentation extends MTInstrumentation {
    private static final String TAG = "MRNRouterInstrumentation";

    /**
     * Extra key checked only when the split-interface horn is enabled; an intent carrying true for
     * it is left unrewritten.
     */
    private static final String TAG_MRNX_PATH_CHANGED = "MRNXIntentChanged";

    /**
     * Context given at construction, used by the class-name newActivity overload, which receives
     * no context, both for processing and for package manager resolution.
     */
    private Context mContext;

    public MRNRouterInstrumentation(Context context) {
        this.mContext = context;
    }

    /**
     * Created lazily on the first login check and reused for every later intent.
     */
    private URLParamCheckLoginProcessor urlParamCheckLoginProcessor = null;

    /**
     * Returns the URI to route into the standard container, or null to keep the normal route.
     * Nothing is routed unless the global switch is on and the query-less searchRestUri is
     * whitelisted. If all pages are open, oldUri is returned unchecked. Otherwise the corrected
     * URI is returned only when the page is in the default standard list and the bundle can route,
     * or in the page white list and the local bundle is standard.
     */
    private Uri routerStandardContainerUri(Uri oldUri, Uri searchRestUri) {
        //mrn的标准化路由总开关
        if (!MRNStandardContainerHornConfig.INSTANCE.enableSwitch()) {
            return null;
        }

        //如果在mrn的标准化路由白名单中
        if (MRNStandardContainerHornConfig.INSTANCE.isUriInWhiteList(searchRestUri.toString())) {
            //所有页面都开启
            if (MRNStandardContainerHornConfig.INSTANCE.enableAllPageOpen()) {
                return oldUri;
            }

            //校验并修正路由参数
            Uri newUri = ParamToleranceUtil.checkUrl(oldUri);
            // The parameter check returned no usable URL, so the page keeps its normal route.
            if (newUri == null) {
                return null;
            }
            //从路由中提取bundle名称
            String routerBundleName = MRNStandardContainerManager.getBundleNameFromUri(newUri);
            //从路由中提取不含组件的bundle名称
            String boundleName = MRNStandardContainerManager.getBundleNameWithoutComponentFromUri(newUri);
            //在bundle manager中获取到bundle信息
            MRNBundle bundle = MRNBundleManager.sharedInstance().getBundle(boundleName);
            //在默认标准化列表中
            if (MRNStandardContainerHornConfig.INSTANCE.isPageInDefaultStandardList(routerBundleName)) {
                //可以路由标准容器
                if (MRNStandardContainerManager.canRouterStandardContainer(bundle)) {
                    return newUri;
                }
            }

            //在页面白名单中且本地bundle支持标准容器
            if (MRNStandardContainerHornConfig.INSTANCE.isPageInWhiteList(routerBundleName)) {
                if (MRNStandardContainerManager.isLocalBundleStandard(bundle)) {
                    return newUri;
                }
            }
        }

        // Reached when the URI is not whitelisted or neither list condition held.
        return null;
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
                                            Intent intent, int requestCode) {
        // The overload without options forwards null options after processing.
        processIntent(who, intent);
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, null);
    }

    @Override
    public Activity newActivity(Class<?> clazz, Context context, IBinder token, Application application, Intent intent,
                                ActivityInfo info, CharSequence title, Activity parent, String id,
                                Object lastNonConfigurationInstance) throws InstantiationException, IllegalAccessException {
        processIntent(context, intent);
        return super.newActivity(clazz, context, token, application, intent, info, title, parent, id, lastNonConfigurationInstance);
    }

    /**
     * Marker put on an intent once it has been rewritten; a later hook that sees it removes it and
     * reports true without rewriting again.
     */
    private static final String TAG_INTENT_PROCESSED = "MRNIntentInstrumentation";

    public boolean processIntent(Context who, Intent intent) {
        FLog.n(TAG, "processIntent");
        if (intent == null) {
            return false;
        }

        boolean processed = false;
        try {
            // Returning true here lets the class-name newActivity overload still re-resolve the
            // target class for an intent rewritten earlier.
            if (intent.hasExtra(TAG_INTENT_PROCESSED)) {
                intent.removeExtra(TAG_INTENT_PROCESSED);
                return true;
            }

            processed = realProcessIntent(who, intent);
            if (processed) {
                intent.putExtra(TAG_INTENT_PROCESSED, true);
            }
        } catch (Exception e) {
            // Exceptions are swallowed so routing never blocks a launch; the result is whatever
            // processed held when the exception was thrown.
            FLog.n(TAG, "failed to process Intent: " + e.getMessage());
        }
        return processed;
    }

    public boolean realProcessIntent(Context who, Intent intent) {
        Uri data = intent.getData();
        // Query parameters are read below, and Uri.getQueryParameter throws on opaque URIs such as
        // mailto:x, so those are skipped.
        if (data == null || !data.isHierarchical()) {
            return false;
        }

        // Plain substring test on the whole URI, so "mrn" anywhere in it lets processing continue.
        if (!data.toString().contains("mrn")) {
            return false;
        }

        IMRNXRollbackHorn IMRNXRollbackHorn = MRNXRollbackHornFactory.create();
        // The path-changed opt-out applies only when a horn object exists and reports the split
        // interface enabled.
        if (IMRNXRollbackHorn != null && IMRNXRollbackHorn.enableSplitInterface()) {
            FLog.n(TAG,
                    "mrn旧架构路由拦截，enableSplitInterface: " + IMRNXRollbackHorn.enableSplitInterface());

            // 已带有路由变更标记的intent不再拦截
            if (intent.getBooleanExtra(TAG_MRNX_PATH_CHANGED, false)) {
                return false;
            }
        }

        // Sends a count metric tagged with the URL when routing happens before the launcher's
        // create init; routing continues regardless.
        if (!MRNLauncher.isCreateInit()) {
            MRNDashboard.newInstance()
                    .appendTag("url", data.toString())
                    .sendKV("MRNLaunchUnFinishWhenRouter", 1.0F);
        }

        String identifyKey = null;
        // A key is handled only when both mrn_entry and mrn_biz are present. An existing
        // mrn_identify_key is reused; otherwise a random UUID is appended and written back into
        // the intent, so buildOpt and the standard URI query built later carry the same key.
        if (MRNCommonConfig.getInstance().enableAddIdentifyKey()) {
            String mrnEntry = data.getQueryParameter("mrn_entry");
            String mrnBiz = data.getQueryParameter("mrn_biz");
            if (!TextUtils.isEmpty(mrnEntry) && !TextUtils.isEmpty(mrnBiz)) {
                identifyKey = data.getQueryParameter("mrn_identify_key");
                if (TextUtils.isEmpty(identifyKey)) {
                    identifyKey = UUID.randomUUID().toString();
                    data = data.buildUpon().appendQueryParameter("mrn_identify_key", identifyKey).build();
                    intent.setData(data);
                }
            }
        }

        // 在标准容器路由拦截逻辑之前
        if (MRNStandardContainerHornConfig.INSTANCE.enableCheckLogin()
                && who instanceof Activity) {
            // The checker needs an Activity context; if it handles the intent, this returns false
            // and no standard container rewrite takes place.
            if (urlParamCheckLoginProcessor == null) {
                urlParamCheckLoginProcessor = new URLParamCheckLoginProcessor();
            }
            if (urlParamCheckLoginProcessor.processIntent((Activity) who, intent)) {
                return false;
            }
        }

        // The extra defaults to true, so callers opt out by setting it false. Startup optimization
        // is still built, with the unrewritten data and false.
        boolean routeStandardContainer = intent.getBooleanExtra("route_standard_container", true);
        if (!routeStandardContainer) {
            MRNPageStartupOptimizationManager.getInstance().buildOpt(identifyKey, data, who, false);
            return false;
        }

        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme(data.getScheme()).authority(data.getAuthority()).path(data.getPath());
        Uri searchRestUri = uriBuilder.build();

        Uri routerUri = routerStandardContainerUri(data, searchRestUri);

        if (routerUri == null) {
            // Unlike the other buildOpt calls, this one passes the application context.
            MRNPageStartupOptimizationManager.getInstance().buildOpt(identifyKey, data, who.getApplicationContext(), false);
            return false;
        }
        Uri standardUrl = MRNStrategyManager.sharedInstance().getStandardContainerUri();
        // The standard container URI keeps its own scheme, authority and path, but its query is
        // replaced by routerUri's encoded query. For example ?mrn_biz=a&mrn_entry=b moves onto the
        // standard URI as is.
        Uri standardUri = standardUrl.buildUpon().encodedQuery(routerUri.getEncodedQuery()).build();

        intent.setData(standardUri);

        // The horn decides per root bundle whether to pin the intent explicitly to
        // MRNStandardActivity instead of leaving resolution to the new data URI.
        String rootBundleName = MRNStandardContainerManager.getBundleNameFromUri(routerUri);
        if (MRNStandardContainerHornConfig.INSTANCE.enableManualSetIntentComponentStandardActivity(rootBundleName)) {
            intent.setComponent(new ComponentName(who, MRNStandardActivity.class));
        }

        // 将原始uri信息保存在extra中
        intent.putExtra("originalUri", data.toString());
        // data still holds the pre-rewrite URI, including any added identify key, and was saved as
        // originalUri just above.
        MRNPageStartupOptimizationManager.getInstance().buildOpt(identifyKey, standardUri, who, true);

        // Prefetch is best effort: a Throwable is logged and the rewrite still stands with true
        // returned.
        try {
            String bundleName = IntentUtil.getCompleteBundleName(standardUri);
            String componentName = MRNStandardContainerManager.getComponentNameFromUri(standardUri);
            MRNBundleManager bundleManager = MRNBundleManager.createInstance(who);
            MRNBundle mrnBundle = bundleManager.getBundle(bundleName);

            // Prefetch runs only when the global flag is on, the bundle and component are
            // whitelisted, and the caller context is an Activity.
            if (MRNDataPrefetchConfig.INSTANCE.enablePrefetchOnRoute()
                    && MRNDataPrefetchConfig.INSTANCE.isPageInWhiteList(mrnBundle, componentName)) {
                if (who instanceof Activity) {
                    MRNPreNetworkManagerFactory.create().prefetch((Activity) who, standardUri);
                }
            }
        } catch (Throwable e) {
            FLog.v(TAG, "router prefetch failed", e);
        }

        return true;
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
                                            Intent intent, int requestCode, Bundle options) {
        processIntent(who, intent);
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        // After a rewrite, the className chosen by the system may point at the old target. An
        // explicit component wins; otherwise the intent is resolved with MATCH_DEFAULT_ONLY, and
        // the original className is kept if nothing resolves.
        if (processIntent(mContext, intent)) {
            if (intent.getComponent() != null) {
                className = intent.getComponent().getClassName();
            } else {
                ResolveInfo resolveInfo = mContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfo != null && resolveInfo.activityInfo != null) {
                    className = resolveInfo.activityInfo.name;
                }
            }
        }
        Activity activity = super.newActivity(cl, className, intent);
        // startOpt gets the created Activity's class name, or null when none was created.
        MRNPageStartupOptimizationManager.getInstance().startOpt(intent, activity == null ? null : activity.getClass().getName());
        return activity;
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Fragment target,
                                            Intent intent, int requestCode) {
        processIntent(who, intent);
        // The Fragment overload without options forwards null options after processing.
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, null);
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Fragment target,
                                            Intent intent, int requestCode, Bundle options) {
        processIntent(who, intent);
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
                                            Intent intent, int requestCode, Bundle options, UserHandle user) {
        processIntent(who, intent);
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options, user);
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, String target,
                                            Intent intent, int requestCode, Bundle options) {
        processIntent(who, intent);
        // The String-target overload is processed the same way before delegating.
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }
}
