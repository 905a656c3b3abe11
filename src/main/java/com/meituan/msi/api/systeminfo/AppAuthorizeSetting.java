/*
 * Serves two bridge API methods: one reports which permissions the app holds (notification,
 * location, camera, microphone, calendar and overlay window), and the other opens the system
 * settings page for the app. When the remote enableSystemOpt switch is on, the first call computes
 * the answer, stores it in a shared static field and registers a listener with
 * AppStatusChangeMonitor so that every activity resume refreshes the stored flags. Later calls
 * return the stored object at once while safeRun recomputes it on an executor thread. When the
 * switch is off, every call computes a fresh answer.
 */
package com.meituan.msi.api.systeminfo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.saferun.SafeRunnable;
import com.meituan.msi.util.MSIExecutors;
import com.meituan.msi.util.MsiGrayscaleConfig;
import com.meituan.msi.util.MsiHornConfig;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppAuthorizeSetting extends SafeRunnable implements IMsiApi {
    /**
     * Stays true until the resume listener has been added; getAndSet makes the registration happen
     * at most once, even when several threads race.
     */
    private static final AtomicBoolean isUnRegisterOnPageResume = new AtomicBoolean(true);
    /**
     * Cache shared by all instances; volatile so that a response replaced by safeRun on an
     * executor thread is seen by callers on other threads.
     */
    private static volatile AppAuthorizeResponse appAuthorizeResponse;
    /**
     * Kept in a static final field so it stays strongly reachable, because AppStatusChangeMonitor
     * only holds it through a WeakReference.
     */
    private static final AppStatusChangeMonitor.OnInfoChange appAuthorizeSettingMonitor = new AppStatusChangeMonitor.OnInfoChange() {
        @Override
        public void onChange(Map<String, Object> data) {
            // Does nothing until a first getAppAuthorizeSetting call has filled the cache.
            if (AppAuthorizeSetting.appAuthorizeResponse == null) {
                return;
            }

            Object object = data.get(AppStatusChangeMonitor.APP_AUTHORIZE);
            if (object instanceof AppAuthorizeResponse) {
                // Copies the flags into the existing cached object instead of swapping it, so an
                // instance already handed to a caller also sees the new values.
                AppAuthorizeSetting.updateAppAuthorizeResponse(AppAuthorizeSetting.appAuthorizeResponse, (AppAuthorizeResponse) object);
            }

            Object alertWindow = data.get(AppStatusChangeMonitor.APP_ALERT);
            if (alertWindow instanceof Boolean) {
                // The overlay flag lives in a nested object, so a new MTPermission replaces the
                // old one rather than being copied field by field.
                AppAuthorizeSetting.appAuthorizeResponse._mt = genMTPermission((Boolean) alertWindow);
            }
        }
    };

    private static AppAuthorizeResponse.MTPermission genMTPermission(boolean alertWindowAuthorized) {
        AppAuthorizeResponse.MTPermission mtPermission = new AppAuthorizeResponse.MTPermission();
        mtPermission.alertWindowAuthorized = alertWindowAuthorized;
        return mtPermission;
    }

    /**
     * Builds a complete fresh response with the shared systemInfoToken and adds the overlay
     * permission under _mt.
     */
    private AppAuthorizeResponse getAppAuthorize() {
        AppAuthorizeResponse appAuthorizeResponse = AuthorizeUtils.getAppAuthorizeInfo(null, SystemSettingSwitchMonitor.systemInfoToken);
        appAuthorizeResponse._mt = genMTPermission(AuthorizeUtils.hasAlertWindowPermission(ApiPortalGlobalEnv.getContext()));
        return appAuthorizeResponse;
    }

    private static void registerAppAuthorizeSettingListener() {
        if (isUnRegisterOnPageResume.getAndSet(false)) {
            AppStatusChangeMonitor.addListener(new WeakReference<>(appAuthorizeSettingMonitor));
        }
    }

    /**
     * For each permission whose grayscale check for this referrer returns false, the flag on the
     * cached response is re-read synchronously before returning. Where the check returns true, the
     * cached value is left as is.
     */
    private void updateAppAuthorizeOnRollback(AppAuthorizeResponse appAuthorizeResponse, String identify) {
        Context context = ApiPortalGlobalEnv.getContext();
        if (!MsiGrayscaleConfig.shouldExecNewCode("1254200_93365527_getAppAuthorizeSetting_notify", identify)) {
            appAuthorizeResponse.notificationAuthorized = AuthorizeUtils.isNotificationAuthorized(context);
        }
        if (!MsiGrayscaleConfig.shouldExecNewCode("1254200_93365527_getAppAuthorizeSetting_camera", identify)) {
            appAuthorizeResponse.cameraAuthorized = AuthorizeUtils.isCameraAuthorized(context, SystemSettingSwitchMonitor.systemInfoToken);
        }
        if (!MsiGrayscaleConfig.shouldExecNewCode("1254200_93365527_getAppAuthorizeSetting_location", identify)) {
            appAuthorizeResponse.locationAuthorized = AuthorizeUtils.isLocationAuthorized(context, SystemSettingSwitchMonitor.systemInfoToken);
        }
        if (!MsiGrayscaleConfig.shouldExecNewCode("1254200_93365527_getAppAuthorizeSetting_microphone", identify)) {
            appAuthorizeResponse.microphoneAuthorized = AuthorizeUtils.isMicrophoneAuthorized(context, SystemSettingSwitchMonitor.systemInfoToken);
        }
        if (!MsiGrayscaleConfig.shouldExecNewCode("1254200_93365527_getAppAuthorizeSetting_phoneCalendar", identify)) {
            appAuthorizeResponse.phoneCalendarAuthorized = AuthorizeUtils.isPhoneCalendarAuthorized(context, SystemSettingSwitchMonitor.systemInfoToken);
        }
        if (!MsiGrayscaleConfig.shouldExecNewCode("1254200_93365527_getAppAuthorizeSetting_alertWindow", identify)) {
            appAuthorizeResponse._mt = genMTPermission(AuthorizeUtils.hasAlertWindowPermission(context));
        }
    }

    /**
     * Only the five boolean permission flags are copied; _mt is handled separately by the
     * listener.
     */
    private static void updateAppAuthorizeResponse(AppAuthorizeResponse old, AppAuthorizeResponse current) {
        old.notificationAuthorized = current.notificationAuthorized;
        old.cameraAuthorized = current.cameraAuthorized;
        old.locationAuthorized = current.locationAuthorized;
        old.microphoneAuthorized = current.microphoneAuthorized;
        old.phoneCalendarAuthorized = current.phoneCalendarAuthorized;
    }

    //应用授权设置
    @MsiApiMethod(name = "getAppAuthorizeSetting", response = AppAuthorizeResponse.class)
    public AppAuthorizeResponse getAppAuthorizeSetting(MsiContext msiContext) {

        if (MsiHornConfig.getHornConfig().enableSystemOpt) {
            // First call: compute synchronously, add the resume listener, and return the result
            // straight away.
            if (appAuthorizeResponse == null) {
                //获取授权状态
                appAuthorizeResponse = getAppAuthorize();
                //注册监听
                registerAppAuthorizeSettingListener();
                return appAuthorizeResponse;
            }
            //更新授权状态
            MSIExecutors.submit(this);
            //返回授权状态 开关有可能降级
            updateAppAuthorizeOnRollback(appAuthorizeResponse, msiContext.request.getReferrer());
            // The returned object is the same instance the resume listener mutates and that
            // safeRun may later replace with a new one.
            return appAuthorizeResponse;
        } else {
            return getAppAuthorize();
        }
    }

    //打开应用授权设置页
    @MsiApiMethod(name = "openAppAuthorizeSetting", request = AuthorizeSettingParam.class)
    public void openAppAuthorizeSetting(AuthorizeSettingParam authorizeSettingParam, MsiContext msiContext) {
        Context context = ApiPortalGlobalEnv.getContext();
        Intent intent;
        // Only an _mt.type of "notification" opens the notification settings page. Any other
        // value, or a missing _mt, opens the app details page addressed by a package: URI.
        if (authorizeSettingParam._mt != null && TextUtils.equals("notification", authorizeSettingParam._mt.type)) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }
        // The page is started from the caller's activity, and success is reported with an empty
        // string after the start call returns.
        msiContext.getActivity().startActivity(intent);
        msiContext.onSuccess("");
    }

    @Override
    public void safeRun() {
        // Assigns a new object instead of updating fields, so callers still holding the previous
        // instance keep the old values.
        appAuthorizeResponse = getAppAuthorize();
    }
}
