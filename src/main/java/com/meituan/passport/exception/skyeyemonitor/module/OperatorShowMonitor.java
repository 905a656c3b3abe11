/*
 * Records whether one-key login was offered by default. It sends a success event when it was, and
 * otherwise an error whose type names the likely cause. reportNormal and reportEdler return at
 * once unless ServiceLoaderUtils reports the one-key module as present, then choose success or
 * failure from the login type. For a failure, getErrorType works through a chain of checks to name
 * the cause: SIM presence, operator hook, prelogin state, the dynamic switch, the fetched phone
 * number and the login state. getMap builds the same diagnostic map for both outcomes, reading
 * shared singletons at the moment of the call.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import android.text.TextUtils;

import com.meituan.android.singleton.ContextHolder;
import com.meituan.passport.PassportUIConfig;
import com.meituan.passport.RecommendHelper;
import com.meituan.passport.UserCenter;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.meituan.passport.login.LoginRecord;
import com.meituan.passport.login.LoginSourceManager;
import com.meituan.passport.plugins.OperatorHook;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.utils.CollectionUtil;
import com.meituan.passport.utils.LoginDynamicConfigUtil;
import com.meituan.passport.utils.OperatorLoginDialogUtils;
import com.meituan.passport.utils.PassportDisplayUtils;
import com.meituan.passport.utils.ServiceLoaderUtils;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.HashMap;
import java.util.Map;

public class OperatorShowMonitor {
    public static String getBusiness() {
        return "biz_passport";
    }

    /**
     * True only for the RECOMMEND type while the recommend show type is 300, 400 or 500. For
     * example, RECOMMEND with show type 400 counts as one-key, and RECOMMEND with 200 does not.
     */
    private static boolean isRecommendOneKeylogin(LoginRecord.LoginType loginType) {
        int dynamicLoginType = RecommendHelper.getInstance().getRecommendShowType();
        return loginType == LoginRecord.LoginType.RECOMMEND
                && (dynamicLoginType == 300 || dynamicLoginType == 400 || dynamicLoginType == 500);

    }

    public static String getName() {
        return "couldOneKeyModule";
    }

    /**
     * In the elder variant, only ELDER_CHINA_MOBILE counts as success; every other elder login
     * type is reported as an error.
     */
    public static void reportEdler(LoginRecord.ElderLoginType loginType) {
        if (!ServiceLoaderUtils.hasOneKeyLoginModule()) {
            return;
        }
        // loginType must not be null, because uniqueCode() is called on it before any branch.
        String loginTypeStr = loginType.uniqueCode();
        if (loginType == LoginRecord.ElderLoginType.ELDER_CHINA_MOBILE) {
            Skyeye.reportEvent(getBusiness(), getName(), "couldOneKeyModule_success", getMap(loginTypeStr));
        } else {
            ExceptionReporter.reportError(getBusiness(), getName(), getErrorType(loginTypeStr), "默认不展示一键登录", getMap(loginTypeStr));
        }
    }

    public static void reportNormal(LoginRecord.LoginType loginType) {
        if (!ServiceLoaderUtils.hasOneKeyLoginModule()) {
            return;
        }
        String loginTypeStr = loginType.uniqueCode();
        // CHINA_MOBILE succeeds directly; RECOMMEND succeeds only when isRecommendOneKeylogin
        // accepts the current show type.
        if (loginType == LoginRecord.LoginType.CHINA_MOBILE || isRecommendOneKeylogin(loginType)) {
            Skyeye.reportEvent(getBusiness(), getName(), "couldOneKeyModule_success", getMap(loginTypeStr));
        } else {
            ExceptionReporter.reportError(getBusiness(), getName(), getErrorType(loginTypeStr), "默认不展示一键登录", getMap(loginTypeStr));
        }
    }

    /**
     * Starts from cellularRestricted and narrows it. With no hook, a missing SIM gives noSIM, and
     * otherwise noCarrier unless the prelogin state is -1000. With a hook and a state other than
     * -1000, the checks run in order: a disabled switch gives switchClose; an empty phone number
     * takes the text from getPreloginState(); a present number is checked against display type,
     * login state, login source and display priority. The result is prefixed, so a missing SIM
     * yields couldOneKeyModule_noSIM.
     */
    private static String getErrorType(String loginType) {
        OperatorHook operatorHook = PassportPlugins.getInstance().getCurrentOperatorHook();
        boolean isPreLogin = ServiceLoaderUtils.getPreloginState() == -1000;
        String t = "cellularRestricted";
        if (null == operatorHook) {
            boolean hasSim = OperatorLoginDialogUtils.hasSimCard(ContextHolder.getContext());
            if (!hasSim) {
                t = "noSIM";
            } else if (!isPreLogin) {
                t = "noCarrier";
            }
        } else if (!isPreLogin) {
            boolean enable = LoginDynamicConfigUtil.getInstance().enableOperatorLogin(operatorHook);
            if (!enable) {
                t = "switchClose";
            } else {
                String phoneNumber = ServiceLoaderUtils.getChinaMobileSecurityPhone();
                if (TextUtils.isEmpty(phoneNumber)) {
                    t = OperatorLoginDialogUtils.getPreloginState();
                } else {
                    // 登陆类型引起
                    if (PassportDisplayUtils.getAppDisplayType() == 0 && !isRecommendOneKeylogin(LoginRecord.LoginType.from(loginType))) {
                        t = "recommendLogin";
                    } else if (UserCenter.getInstance(ContextHolder.getContext()).isLogin()) {
                        t = "didLogin";
                    } else if (TextUtils.equals(LoginSourceManager.getInstance().getLoginSource(), "operator_login_dialog_to_other")) {
                        t = "fromPopUpView";
                    } else if (PassportUIConfig.displayPriority() != 0) {
                        t = "hasDisplayPriority";
                    } else {
                        //未知
                        t = "unknown";
                    }
                }
            }
        }
        return "couldOneKeyModule_" + t;
    }


    private static Map<String, Object> getMap(String loginType) {
        Map<String, Object> map = new HashMap<>();
        // A null or empty login type becomes an empty string, so the key is always present.
        map.put("loginType", TextUtils.isEmpty(loginType) ? "" : loginType);
        map.put("hasPhoneNum", !TextUtils.isEmpty(ServiceLoaderUtils.getChinaMobileSecurityPhone()));
        map.put("hasLoginSwitchConfig", !CollectionUtil.isEmpty(LoginDynamicConfigUtil.getInstance().getConfig()));
        map.put("chinaMobileEnable", LoginDynamicConfigUtil.getInstance().enableLogin("china_mobile_onekey_login"));
        map.put("chinaUnicomEnable", LoginDynamicConfigUtil.getInstance().enableLogin("china_unicom_onekey_login"));
        map.put("chinaTelecomEnable", LoginDynamicConfigUtil.getInstance().enableLogin("china_telecom_onekey_login"));
        map.put("supportOperatorLogin", ServiceLoaderUtils.supportOperatorLogin());
        map.put("getPhoneScene", ServiceLoaderUtils.getSecurityPhoneSceneType());
        long currentMills = System.currentTimeMillis();
        long loginShowTime = UserCenter.getInstance(ContextHolder.getContext()).getPassportInitTime();
        // Whole seconds since the passport init time; for example, 12345 ms elapsed gives 12.
        long showTime = (currentMills - loginShowTime) / 1000;
        map.put("showTime", showTime);
        map.put("beginGetPhoneNumTime", ServiceLoaderUtils.beginGetPhoneNumTime());

        OperatorHook hook = PassportPlugins.getInstance().getCurrentOperatorHook();
        // phoneOperatorType is present only when an operator hook is set at the time of the call.
        if (hook != null) {
            map.put("phoneOperatorType", hook.getOperator());
        }
        return map;
    }

}
