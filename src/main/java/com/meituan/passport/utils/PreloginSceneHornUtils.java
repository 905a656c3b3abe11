/*
 * Holds the prelogin switches and per-operator frequencies that come from Horn remote config.
 * registerHorn runs once. It applies the JSON cached in passport CIP storage, then registers for
 * Horn updates, and each non-empty update is cached and parsed again. Every successful parse
 * replaces the whole bean. Until then the static defaults apply: network-change and immediate
 * phone-number fetching off, concurrent prelogin on, all frequencies -1. Only live updates, never
 * the cached copy, with beginGetOneKeyPhoneNum set start an immediate prelogin.
 */
package com.meituan.passport.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.passport.Config;
import com.meituan.passport.pojo.PreloginHornBean;

public class PreloginSceneHornUtils {

    /**
     * Converts the hour-based frequencies in the config into milliseconds.
     */
    public static long MILLISECONDS_PER_HOUR = 3600 * 1000;

    private static final String KEY_ACCOUNT_GET_PHONE_NUM_HORN = "android_account_isCouldGetPhoneNum";//Horn配置key

    private static PreloginHornBean preloginHornBean = new PreloginHornBean();

    private static boolean hasRegistered = false;

    static {
        preloginHornBean.networkChangeIsCouldGetPhoneNum = false;
        preloginHornBean.beginGetOneKeyPhoneNum = false;
        preloginHornBean.enableConcurrentPrelogin = true;
        preloginHornBean.unicom_frequency = -1;
        preloginHornBean.mobile_frequency = -1;
        preloginHornBean.telecom_frequency = -1;
        preloginHornBean.disableChangeUserPrelogin = false;
        preloginHornBean.disableReportGetPhoneNum = false;

        hasRegistered = false;
    }

    /**
     * 按运营商返回配置的频率（毫秒）
     *
     * @return 未知运营商返回 -1；"0":电信，"1":移动，"2":联通
     */
    public static long getFrequencyByOperator(String operatorFlag) {

        // Frequencies are hours. A telecom_frequency of 2 gives 7,200,000 ms, while the default -1
        // gives -3,600,000, unlike the plain -1 returned for an unknown operator flag.
        if (TextUtils.equals(operatorFlag, "0")) {
            return preloginHornBean.telecom_frequency * MILLISECONDS_PER_HOUR;
        }

        if (TextUtils.equals(operatorFlag, "1")) {
            return preloginHornBean.mobile_frequency * MILLISECONDS_PER_HOUR;
        }

        if (TextUtils.equals(operatorFlag, "2")) {
            return preloginHornBean.unicom_frequency * MILLISECONDS_PER_HOUR;
        }

        return -1;
    }


    /**
     * 网络切换是否可以获取到手机号
     */
    public static boolean isNetworkChangeCouldGetPhoneNum() {
        return preloginHornBean.networkChangeIsCouldGetPhoneNum;
    }

    public static boolean isEnableConcurrentPrelogin() {
        return preloginHornBean.enableConcurrentPrelogin;
    }

    /**
     * A parsed bean replaces the current one wholesale, so fields missing from the JSON no longer
     * carry the values set in the static block.
     */
    private static void parseConfigResult(String configResult, boolean isCache) {
        if (!TextUtils.isEmpty(configResult)) {
            try {
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                // A JSON null parses to null and leaves the previous bean in place.
                PreloginHornBean preloginHornBean = gson.fromJson(parser.parse(configResult), PreloginHornBean.class);
                if (preloginHornBean != null) {
                    PreloginSceneHornUtils.preloginHornBean = preloginHornBean;

                    if (!isCache && preloginHornBean.beginGetOneKeyPhoneNum) {
                        //开关是开的，可以获取一键登陆信息
                        ServiceLoaderUtils.initAndPreLogin("horn_account_isCouldGetPhoneNum", null);
                    }
                }

                //输出测试log
                if (Config.isDebug()) {
                    System.out.println("LoginActivity-->parseConfigResult:" + PreloginSceneHornUtils.preloginHornBean.toString());
                }
                LoganManager.w("parseConfigResult:", PreloginSceneHornUtils.preloginHornBean.toString(), "");

            } catch (Exception e) {
                // Malformed JSON is only logged; the previous bean stays in effect.
                LoganManager.w("parseConfigResult,", "Exception e=" + e, "");
            }
        }
    }

    public static void registerHorn() {
        //判断是否已经注册了
        if (hasRegistered) {
            return;
        }
        // Marked before loading, so any later call returns immediately.
        hasRegistered = true;
        LoganManager.w("PreloginSceneHornUtils.registerHorn", "", "");

        CIPStorageCenter cip = CommonUtil.getPassportCip();
        String configResult = null;
        if (cip != null) {
            configResult = cip.getString(KEY_ACCOUNT_GET_PHONE_NUM_HORN, "");
        }
        // Passes isCache as true, so a stored switch never starts a prelogin by itself at startup.
        PreloginSceneHornUtils.parseConfigResult(configResult, true);
        Horn.register(PreloginSceneHornUtils.KEY_ACCOUNT_GET_PHONE_NUM_HORN, new HornCallback() {
            @Override
            public void onChanged(boolean b, String s) {
                // Only a changed, non-empty value is stored and applied; other notifications are
                // ignored.
                if (b && !TextUtils.isEmpty(s)) {
                    if (cip != null) {
                        cip.setString(KEY_ACCOUNT_GET_PHONE_NUM_HORN, s);
                    }
                    PreloginSceneHornUtils.parseConfigResult(s, false);
                }
            }
        });
    }

    public static boolean isDisableChangeUserPrelogin() {
        return preloginHornBean.disableChangeUserPrelogin;
    }

    public static boolean isDisableReportGetPhoneNum() {
        return preloginHornBean.disableReportGetPhoneNum;
    }
}
