/*
 * Static helpers that format doubles, read device and account identifiers from app classes located
 * by name through RiskUtils reflection, measure the screen, and build the config string that
 * LoganConfig parses. The reflection-based getters catch failures, report a monitor event tagged
 * with the caller's logCode, log the message, and return an empty, null or partly filled result
 * instead of throwing.
 */
package com.dianping.networklog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.dianping.networklog.util.CommonUtils;
import com.dianping.networklog.util.LoganInfo;
import com.meituan.android.mercury.msc.adaptor.core.MscException;
import com.meituan.android.risk.mtretrofit.bean.PassportUser;
import com.meituan.android.risk.mtretrofit.monitor.log.RiskLogger;
import com.meituan.android.risk.mtretrofit.strategy.UuidStrategy;
import com.meituan.android.risk.mtretrofit.utils.RiskUtils;
import com.sankuai.meituan.mapfoundation.device.DeviceLevelUtils;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RiskInfoHelper {

    /**
     * Rounds to two decimals, then strips trailing zeros and a trailing dot: 3.10 → "3.1", 2.0 →
     * "2", 0.456 → "0.46". NaN and Infinity have no dot and are returned as formatted.
     */
    public static String trimDoubleString(double value) {
        Double boxedValue = value;
        String result;
        if (boxedValue == null) {
            result = "";
        } else {
            // Locale.US guarantees '.' as the decimal separator, which the indexOf below relies
            // on.
            result = String.format(Locale.US, "%.2f", boxedValue);
            int dotIndex = result.indexOf('.');
            int end = result.length();
            // The loop stops once end reaches the dot's index, so zeros before the dot survive:
            // "10.00" trims to "10", not "1".
            if (dotIndex >= 0 && dotIndex < end) {
                // 去掉末尾的 0 和小数点
                while (dotIndex < end) {
                    char last = result.charAt(end - 1);
                    if (last != '0' && last != '.') {
                        break;
                    }
                    end--;
                }
                return result.substring(0, end);
            }
        }
        return result;
    }

    /**
     * Returns "" unless the RiskUtils app check passes. Two reflective sources are tried in order,
     * and the second is used only when the first yields an empty id.
     */
    public static String getDpid(Context context, int logCode) {
        boolean isDianpingApp = RiskUtils.isDianpingApp(context);
        String dpid = "";
        if (!isDianpingApp) {
            return "";
        }
        try {
            // 读取两次
            // 第一次读 MApiServiceConfig
            Object mApiServiceConfigObj =
                    RiskUtils.invokeStaticMethod("com.dianping.dataservice.mapi.MApiServiceConfig", "getProvider");
            if (mApiServiceConfigObj != null) {
                dpid = (String) RiskUtils.invokeMethod("dpid", mApiServiceConfigObj, new Class[0], new Object[0]);
            }
            if (TextUtils.isEmpty(dpid)) {
                // 第二次读 DpIdManager
                Object dpidManagerObj =
                        RiskUtils.invokeStaticMethod("com.dianping.app.DpIdManager", "getInstance");
                if (dpidManagerObj != null) {
                    dpid = (String) RiskUtils.invokeMethod("getDpid", dpidManagerObj, new Class[0], new Object[0]);
                }
            }
        } catch (Exception e) {
            // On an exception, whatever dpid held before the failure is returned.
            CommonUtils.reportRiskMonitor("risk_dpid_fail", logCode, 0L, 100);
            String message = e.getMessage();
            RiskLogger.log("reflect invokeDpidMethod", "exception = " + message);
        }
        return dpid;
    }

    /**
     * Returns null only when both the given context and RiskUtils' context are null. Otherwise the
     * result is a PassportUser even when the calls fail, so token and userId may be unset.
     */
    public static PassportUser getEpassportUser(Context context, int logCode) {
        if (context == null && RiskUtils.getContext() == null) {
            return null;
        }
        PassportUser epassportUser = null;
        try {
            epassportUser = new PassportUser();
            epassportUser.token = (String) RiskUtils.invokeStaticMethod("com.meituan.epassport.base.EPassportSdkManager", "getToken");
            Object epassportAccount = RiskUtils.invokeStaticMethod("com.meituan.epassport.base.EPassportSdkManager", "getAccount");
            if (epassportAccount != null) {
                // String.valueOf turns the account id into text, so a null id becomes "null".
                epassportUser.userId = String.valueOf(
                        RiskUtils.invokeMethod("getBizAcctId", epassportAccount, new Class[0], new Object[0]));
            }
        } catch (Exception e) {
            // Failure reports here go through sampling, unlike the other getters.
            if (CommonUtils.isSampled()) {
                CommonUtils.reportRiskMonitor("risk_ep_account_fail", logCode, 0L, 1);
            }
            RiskLogger.log("getDPPassportUser", e.getMessage());
        }
        return epassportUser;
    }

    /**
     * Returns -1 for null and for every exception that is not an MscException.
     */
    public static int getErrorCode(Exception exception) {
        int errorCode;
        if (exception instanceof MscException) {
            MscException storageException = (MscException) exception;
            errorCode = storageException.getErrorCode();
        } else {
            errorCode = -1;
        }
        return errorCode;
    }

    /**
     * Uses RiskUtils' context when none is given. The app check selects one of two account
     * sources: an account-service instance, or a user-center user object read through fields.
     * Returns null when the source instance or user is missing.
     */
    public static PassportUser getAccountUser(Context context, int logCode) {
        if (context == null) {
            context = RiskUtils.getContext();
            if (context == null) {
                return null;
            }
        }
        PassportUser accountUser = null;
        if (RiskUtils.isDianpingApp(context)) {
            try {
                Object accountService =
                        RiskUtils.newInstance("com.dianping.accountservice.impl.DefaultAccountService", new Class[]{Context.class}, new Object[]{context});
                if (accountService != null) {
                    accountUser = new PassportUser();
                    Object token = RiskUtils.invokeMethod("token", accountService, new Class[0], new Object[0]);
                    Object userToken = RiskUtils.invokeMethod("userIdentifier", accountService, new Class[0], new Object[0]);
                    // A non-String value throws ClassCastException after accountUser has been
                    // created, so the caller gets a PassportUser with unset fields.
                    accountUser.token = (String) token;
                    accountUser.userId = (String) userToken;
                }
            } catch (Exception e) {
                CommonUtils.reportRiskMonitor("risk_dp_account_fail", logCode, 0L, 100);
                RiskLogger.log("getDPPassportUser", e.getMessage());
            }
        } else {
            try {
                Object userCenter = RiskUtils.newInstance("com.meituan.passport.UserCenter", new Class[]{Context.class}, new Object[]{context});
                if (userCenter != null) {
                    Object userObj = RiskUtils.invokeMethod("getUser", userCenter, new Class[0], new Object[0]);

                    if (userObj != null) {
                        accountUser = new PassportUser();
                        Object token = RiskUtils.getFieldValue("token", userObj);
                        Object userIdentifier = RiskUtils.getFieldValue("id", userObj);
                        accountUser.token = (String) token;
                        // The id field is converted with String.valueOf, so a numeric id becomes
                        // its decimal text.
                        accountUser.userId = String.valueOf(userIdentifier);
                    }
                }
            } catch (Exception e) {
                CommonUtils.reportRiskMonitor("risk_mt_account_fail", logCode, 0L, 100);
                RiskLogger.log("getMTPassportUser", e.getMessage());
            }
        }
        return accountUser;
    }

    /**
     * context must not be null unless it is an Activity, since getSystemService is called on it.
     * "window" is the standard window-service name.
     */
    public static Point getScreenSize(final Context context) {
        WindowManager windowManager;
        if (context instanceof Activity) {
            windowManager = ((Activity) context).getWindowManager();
        } else {
            windowManager = (WindowManager) context.getSystemService("window");
        }
        Display disPlay = windowManager != null ? windowManager.getDefaultDisplay() : null;
        Point point = new Point();
        if (disPlay != null) {
            // getRealSize includes system bars; without a display the result stays (0, 0).
            disPlay.getRealSize(point);
        }
        return point;
    }

    /**
     * Returns "" when no context is available or the lookup fails. An empty strategy uuid is
     * replaced by the fallback uuid.
     */
    public static String getUuid(Context context, int logCode) {
        if (context == null) {
            context = RiskUtils.getContext();
            if (context == null) {
                return "";
            }
        }

        String uuid = "";
        RiskLogger.log("getUuid", "start");
        try {
            String strategyUuid = UuidStrategy.getInstance().getUuid(context, logCode);
            uuid = TextUtils.isEmpty(strategyUuid) ? UuidStrategy.getInstance().getFallbackUuid(context) : strategyUuid;
        } catch (Exception e) {
            CommonUtils.reportRiskMonitor("risk_uuid_fail", logCode, 0L, 100);
            RiskLogger.log("getUuid", "error " + e.getMessage());
        } catch (Error e) {
            CommonUtils.reportRiskMonitor("risk_uuid_fail", logCode, 0L, 100);
            RiskLogger.log("getUuid", "error " + e.getMessage());
        }

        RiskLogger.log("getUuid", "end");
        return uuid;
    }

    /**
     * Uses the provider's cached config when it is non-empty. Otherwise a debug app id gets a
     * small built-in JSON, and any other app gets "", so any key not set here falls back to
     * parseConfig's defaults.
     */
    public static String buildLoganConfig() {
        String config = new HornConfigReader().fetchConfig();
        if (TextUtils.isEmpty(config)) {
            // options里面没有，取本地包里的配置

            try {
                if (LoganInfo.isDebugAppId()) {
                    // 内部测试包

                    JSONObject jsonObject = new JSONObject();
                    // shard enabled
                    jsonObject.put("logan_shard_enable", true);
                    // subprocess enabled
                    jsonObject.put("logan_sub_process_enable", true);
                    String subProcesses =
                            ".MgcProcess"
                                    + "," + "miniApp0" + "," + "miniApp1" + "," + "miniApp2" + "," + "miniApp3"
                                    + "," + "dppushservice";
                    // Splitting on commas gives a six-element array of process names.
                    jsonObject.put("logan_enabled_processes", new JSONArray(Arrays.asList(subProcesses.split(","))));

                    return jsonObject.toString();
                }
            } catch (Exception e) {
                // ignore
            }

            return "";
        }
        return config;
    }

    public static int getDeviceLevel(Context context) {
        return DeviceLevelUtils.getDeviceLevel(context);
    }

    public static String getExceptionMessage(Exception e) {
        return e.getMessage();
    }

    /**
     * Uses an absolute tolerance of 1e-6, so 0.1 + 0.2 and 0.3 compare equal. Both arguments are
     * unboxed, so a null argument throws NullPointerException.
     */
    public static boolean isDoubleEqual(Double a, Double b) {
        return Math.abs(a.doubleValue() - b.doubleValue()) <= 1e-06;
    }

    /**
     * Greater-or-equal within the same tolerance: 1.0 against 1.0000005 returns true.
     */
    public static boolean isGreaterOrEqual(Double a, Double b) {
        return a > b || isDoubleEqual(a, b);
    }
}
