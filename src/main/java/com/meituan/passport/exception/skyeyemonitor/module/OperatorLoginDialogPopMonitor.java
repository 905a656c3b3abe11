/*
 * Reports whether the carrier login popup appeared, tagged with the page cid and the source.
 * Failures are split by error code. Code -1 is narrowed further by checking, in turn, the operator
 * hook, the SIM card, the prelogin state and the dynamic login switch, and the reason it finds is
 * added to the action name.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import android.text.TextUtils;

import com.meituan.android.singleton.ContextSingleton;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.meituan.passport.plugins.OperatorHook;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.utils.LoginDynamicConfigUtil;
import com.meituan.passport.utils.OperatorLoginDialogUtils;
import com.meituan.passport.utils.ServiceLoaderUtils;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.HashMap;

/**
 * 弹出局部登录弹窗
 *
 */
public class OperatorLoginDialogPopMonitor {

    public static String getBusiness() {
        return "biz_passport";
    }

    public static String getName() {
        return "pop_operator_login_dialog";
    }

    public static void popFail(String pageCid, String from, int errCode, String errMsg) {
        HashMap<String, Object> paramMap = new HashMap<>();
        // Empty or null cid and source values are recorded as "-999", the same as in popSucceed.
        paramMap.put("pageCid", TextUtils.isEmpty(pageCid) ? "-999" : pageCid);
        paramMap.put("sourceType", TextUtils.isEmpty(from) ? "-999" : from);
        HashMap<String, Object> errorMap = new HashMap<>();
        errorMap.put("code", errCode);
        errorMap.put("message", errMsg);
        paramMap.put("error", errorMap);
        // Only -1, -2 and -3 are reported. Any other code builds the maps and then sends nothing.
        switch (errCode) {
            case -1:
                OperatorHook operatorHook = PassportPlugins.getInstance().getCurrentOperatorHook();
                // 预取号状态为 -1000 时按蜂窝网络受限上报
                boolean isCellularRestricted = ServiceLoaderUtils.getPreloginState() == -1000;
                // The reason starts as cellularRestricted and is replaced only when a check says
                // otherwise. With no hook, a missing SIM gives noSIM, and a SIM without the
                // restricted state gives noCarrier. With a hook and no restriction, a closed
                // switch gives switchClose; otherwise the reason is the text from
                // OperatorLoginDialogUtils.getPreloginState. A hook present with state -1000 keeps
                // cellularRestricted.
                String msg = "cellularRestricted";
                if (operatorHook == null) {
                    if (!OperatorLoginDialogUtils.hasSimCard(ContextSingleton.getContext())) {
                        msg = "noSIM";
                    } else if (!isCellularRestricted) {
                        msg = "noCarrier";
                    }
                } else if (!isCellularRestricted) {
                    msg = !LoginDynamicConfigUtil.getInstance().enableOperatorLogin(operatorHook) ? "switchClose"
                            : OperatorLoginDialogUtils.getPreloginState();
                }
                // The reason is appended to the action; for example, a missing SIM gives
                // pop_operator_login_dialog_failed_noSIM.
                ExceptionReporter.reportError(getBusiness(), getName(), "pop_operator_login_dialog_failed_" + msg, "局部登录弹窗弹出失败_预取号为空", paramMap);
                break;
            case -2:
                ExceptionReporter.reportError(getBusiness(), getName(), "pop_operator_login_dialog_failed_user_logined", "局部登录弹窗弹出失败_已登录", paramMap);
                break;
            case -3:
                ExceptionReporter.reportError(getBusiness(), getName(), "pop_operator_login_dialog_failed_no_page_cid", "局部登录弹窗弹出失败_无cid", paramMap);
                break;
            default:
                break;
        }
    }

    /**
     * Success carries only the cid and the source, with the same "-999" fallbacks and no error
     * map.
     */
    public static void popSucceed(String pageCid, String from) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("pageCid", TextUtils.isEmpty(pageCid) ? "-999" : pageCid);
        paramMap.put("sourceType", TextUtils.isEmpty(from) ? "-999" : from);
        Skyeye.reportEvent(getBusiness(), getName(), "pop_operator_login_dialog_success", paramMap);
    }


}
