/*
 * Reports, five seconds after the call, whether the mobile number for one-key login was obtained
 * on the outer page. Success forwards the caller's map as an event. Failure builds its error type
 * and an enriched copy of the map only when the delayed task runs, so they describe state five
 * seconds after the call. getErrorType makes the same SIM, hook, prelogin and switch checks as the
 * show monitor's, but stops at unknown once a phone number is present.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import android.os.Handler;
import android.text.TextUtils;

import com.meituan.android.singleton.ContextHolder;
import com.meituan.passport.UserCenter;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.meituan.passport.plugins.OperatorHook;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.utils.CollectionUtil;
import com.meituan.passport.utils.LoginDynamicConfigUtil;
import com.meituan.passport.utils.OperatorLoginDialogUtils;
import com.meituan.passport.utils.ServiceLoaderUtils;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.HashMap;
import java.util.Map;

public class OuterOperatorMonitor {
    public static String getBusiness() {
        return "biz_passport";
    }

    public static String getName() {
        return "outer_operator_show";
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one. The map reference is captured and read only when the task runs.
     */
    public static void getMobileFailed(final Map<String, Object> map) {
        // 注意这里延迟五秒记录SKYEYE标识失败
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ExceptionReporter.reportError(getBusiness(), getName(), getErrorType(), "外投不展示一键登录", getErrorMap(map));
            }

        }, 5000);
    }

    /**
     * The caller's map is passed on as-is after the delay, so any changes made to it within those
     * five seconds are included.
     */
    public static void getMobileSuccess(final Map<String, Object> map) {
        // 注意这里延迟五秒记录SKYEYE标识成功
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Skyeye.reportEvent(getBusiness(), getName(), "chinamobile_outer_get_mobile_success", map);
            }

        }, 5000);
    }

    /**
     * Results are prefixed chinamobile_outer_. For example, with a hook present, a prelogin state
     * other than -1000 and the switch disabled, the result is chinamobile_outer_switch_close; this
     * file spells that cause switch_close.
     */
    private static String getErrorType() {
        OperatorHook hook = PassportPlugins.getInstance().getCurrentOperatorHook();
        boolean isPreLogin = ServiceLoaderUtils.getPreloginState() == -1000;
        String t = "cellularRestricted";
        if (null == hook) {
            boolean hasSim = OperatorLoginDialogUtils.hasSimCard(ContextHolder.getContext());
            if (!hasSim) {
                t = "noSIM";
            } else if (!isPreLogin) {
                t = "noCarrier";
            }
        } else if (!isPreLogin) {
            boolean enable = LoginDynamicConfigUtil.getInstance().enableOperatorLogin(hook);
            if (!enable) {
                t = "switch_close";
            } else {
                String phoneNumber = ServiceLoaderUtils.getChinaMobileSecurityPhone();
                if (TextUtils.isEmpty(phoneNumber)) {
                    t = OperatorLoginDialogUtils.getPreloginState();
                } else {
                    //未知
                    t = "unknown";
                }
            }
        }
        return "chinamobile_outer_" + t;
    }

    private static Map<String, Object> getErrorMap(Map<String, Object> map) {
        // The copy keeps the added keys out of the caller's map; a null map starts as an empty
        // one.
        Map<String, Object> errorMap = map != null ? new HashMap<>(map) : new HashMap<String, Object>();
        errorMap.put("hasPhoneNum", !TextUtils.isEmpty(ServiceLoaderUtils.getChinaMobileSecurityPhone()));
        errorMap.put("hasLoginSwitchConfig", !CollectionUtil.isEmpty(LoginDynamicConfigUtil.getInstance().getConfig()));
        errorMap.put("chinaMobileEnable", LoginDynamicConfigUtil.getInstance().enableLogin("china_mobile_onekey_login"));
        errorMap.put("chinaUnicomEnable", LoginDynamicConfigUtil.getInstance().enableLogin("china_unicom_onekey_login"));
        errorMap.put("chinaTelecomEnable", LoginDynamicConfigUtil.getInstance().enableLogin("china_telecom_onekey_login"));
        errorMap.put("supportOperatorLogin", ServiceLoaderUtils.supportOperatorLogin());
        errorMap.put("getPhoneScene", ServiceLoaderUtils.getSecurityPhoneSceneType());
        long currentMills = System.currentTimeMillis();
        long loginShowTime = UserCenter.getInstance(ContextHolder.getContext()).getPassportInitTime();
        // Elapsed whole seconds since passport init; integer division drops the remainder.
        long showTime = (currentMills - loginShowTime) / 1000;
        errorMap.put("showTime", showTime);
        errorMap.put("beginGetPhoneNumTime", ServiceLoaderUtils.beginGetPhoneNumTime());

        OperatorHook hook = PassportPlugins.getInstance().getCurrentOperatorHook();
        // phoneOperatorType appears only when a hook is set.
        if (hook != null) {
            errorMap.put("phoneOperatorType", hook.getOperator());
        }
        return errorMap;
    }
}
