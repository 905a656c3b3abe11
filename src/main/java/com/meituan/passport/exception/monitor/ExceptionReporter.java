/*
 * Sends passport error reports to Babel and Skyeye and writes a matching warning line to Logan.
 * initSniffer registers JarvisReporter behind a static flag, with a callback that reads the user
 * id from UserCenter. reportError packs module, category, description and the caller's params into
 * a Babel payload, then passes the same values to Skyeye. Every monitor class in the module
 * package sends its failure cases through reportError.
 */
package com.meituan.passport.exception.monitor;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.common.sniffer.JarvisReporter;
import com.meituan.android.common.sniffer.NamedThreadFactory;
import com.meituan.passport.RecommendHelper;
import com.meituan.passport.UserCenter;
import com.meituan.passport.standard.utils.BabelUtil;
import com.meituan.passport.utils.LoganManager;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.HashMap;
import java.util.Map;

public class ExceptionReporter {

    /**
     * Set only after a successful init, so later calls do nothing; nothing in this class clears
     * it.
     */
    private static boolean snifferInited;

    /**
     * A null context leaves the flag false, so a later call with a real context can still
     * initialise.
     */
    public static void initSniffer(Context context) {
        if (!snifferInited && context != null) {
            JarvisReporter.init(context, new NamedThreadFactory() {

                @Override
                @NonNull
                public String getUserId() {
                    // Read on every request rather than once, so the value follows the user who is
                    // logged in at that moment.
                    return String.valueOf(UserCenter.getInstance(context).getUserId());
                }

                @Override
                public String getApkHash() {
                    return "";
                }

                @Override
                public String getCityId() {
                    return "";
                }
            });
            snifferInited = true;
        }
    }

    /**
     * @param business 登录(passport)
     * @param module   登录方法
     * @param type     登录方法下的登录细分步骤
     * @param describe 简述登录日志
     * @param params   上报参数
     */
    public static void reportError(String business, String module, String type, String describe, Map params) {
        // 同时向 Babel 和 Skyeye 上报
        Map<String, Object> babelParams = new HashMap<>();

        babelParams.put("module", module);
        babelParams.put("category", type);
        babelParams.put("describe", describe);
        // The flag is written into the caller's own map, so the same entry reaches Babel's extra,
        // Skyeye and the Logan line; a null params skips it and extra stays null.
        if (RecommendHelper.getInstance().isRecommendMode() && params != null) {
            params.put("is_recommend_login", 1);
        }
        babelParams.put("extra", params);
        BabelUtil.reportBabelLog(
                "biz_passport_exception_info",
                babelParams,
                1.0d,
                new HashMap<>(0),
                true
        );
        Skyeye.reportWithMessage(business, module, type, describe, params);
        // A null params is logged as the text "null".
        LoganManager.w("SkyeyeCenter.reportError", "module = " + module + ",type = " + type, "extra = " + (params != null ? params.toString() : "null"));
    }


}
