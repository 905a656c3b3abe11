/*
 * Fetches the remote login configuration, stores it in CIP storage, and answers queries about
 * enabled login types, their extra parameters, problem entries and the config version.
 * requestLoginDynamicConfig enqueues the request. On a valid response it saves the data on a
 * background thread, fills the in-memory fields, then passes the operator one-key switch flags to
 * the registered callback. Each query method reads its in-memory field first and, while that is
 * unset, loads it from the stored parcelable, so answers are available before any request
 * finishes. Until some configuration is known, enableLogin treats every login type as allowed.
 */
package com.meituan.passport.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.singleton.NamedThreadFactory;
import com.meituan.passport.api.AccountApi;
import com.meituan.passport.api.AccountApiFactory;
import com.meituan.passport.plugins.OperatorHook;
import com.meituan.passport.plugins.OperatorSwitchCallback;
import com.meituan.passport.pojo.CompassData;
import com.meituan.passport.pojo.LoginConfigResult;
import com.meituan.passport.sso.SSOSharePrefrenceHelper;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginDynamicConfigUtil {

    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static LoginDynamicConfigUtil loginDynamicConfigUtil;
    /**
     * Login type names from the last successful response. It is null until then and is never
     * loaded from storage.
     */
    private ArrayList<String> config = null;
    /**
     * Set to true after a successful response. Nothing in this class sets it back to false.
     */
    private boolean responseSucceed = false;
    /**
     * Problem entries from the response, or from storage once a query has loaded them.
     */
    private List<CompassData.Problem> problemEntities;
    private String version;
    //登录类型附加的参数
    private Map<String, String> loginTypeMap;
    /**
     * Storage key under which the whole response data object is saved as a parcelable and read
     * back.
     */
    private static final String PREF_KEY_COMPASS_DATA = "KEY_COMPASS_DATA";
    /**
     * Receives success or failure of requestLoginDynamicConfig. A response that arrives before a
     * callback is set is not reported to anyone.
     */
    private OperatorSwitchCallback callback;

    private LoginDynamicConfigUtil() {
    }

    public static LoginDynamicConfigUtil getInstance() {
        if (loginDynamicConfigUtil == null) {
            loginDynamicConfigUtil = new LoginDynamicConfigUtil();
        }
        return loginDynamicConfigUtil;
    }

    /**
     * 提取数据中的登录方式名称列表
     */
    private ArrayList<String> convertCompassToConfig(CompassData.Data compassData) {
        // Returns null rather than an empty list when there is no entity list at all.
        if (compassData == null || compassData.loginEntities == null) {
            return null;
        }
        ArrayList<String> config = new ArrayList<>();
        List<CompassData.LoginType> loginEntities = compassData.loginEntities;
        for (int i = 0; i < loginEntities.size(); i++) {
            CompassData.LoginType loginEntity = loginEntities.get(i);
            // Null entries and empty names are skipped, and duplicates are kept. For example,
            // entities [a, null, "", b] give [a, b].
            if (loginEntity == null || TextUtils.isEmpty(loginEntity.name)) {
                continue;
            }
            config.add(loginEntity.name);
        }
        return config;
    }


    /**
     * 将数据转换成运营商一键登录开关数据
     *
     * @return LoginConfigResult
     */
    private LoginConfigResult convertCompassToSwitchData(CompassData.Data compassData) {
        // This is only called after the response check, so loginEntities is non-null and the
        // result is non-null there.
        if (compassData == null || compassData.loginEntities == null) {
            return null;
        }
        LoginConfigResult loginConfigResult = new LoginConfigResult();
        LoginConfigResult.OperatorSwitchData operatorSwitchData = new LoginConfigResult.OperatorSwitchData();

        List<CompassData.LoginType> loginEntities = compassData.loginEntities;
        for (CompassData.LoginType loginType : loginEntities) {
            if (loginType == null) {
                continue;
            }
            // Each flag becomes true if any entity has exactly that name; otherwise it stays
            // false. For example, entities with the mobile and telecom names give mobile true,
            // unicom false, telecom true.
            if (TextUtils.equals(loginType.name, "china_mobile_onekey_login")) {
                operatorSwitchData.mobileOperatoeOpen = true;
            }
            if (TextUtils.equals(loginType.name, "china_unicom_onekey_login")) {
                operatorSwitchData.unicomOperatorOpen = true;
            }
            if (TextUtils.equals(loginType.name, "china_telecom_onekey_login")) {
                operatorSwitchData.telecomOperatorOpen = true;
            }
        }
        loginConfigResult.operatorSwitchData = operatorSwitchData;
        return loginConfigResult;
    }

    /**
     * 从cip中拿到comPassData数据
     */
    private CompassData.Data getCacheComPassData() {
        CompassData.Data result = null;
        // If the storage handle is null, the method returns null, which callers treat as "no
        // cached configuration".
        CIPStorageCenter sharedPreferences = SSOSharePrefrenceHelper.getPassportCIPStorage(NamedThreadFactory.getContext());
        if (sharedPreferences != null) {
            result = sharedPreferences.getParcelable(PREF_KEY_COMPASS_DATA, CompassData.Data.CREATOR);
        }

        return result;
    }

    /**
     * 从cip中拿到缓存的LoginType数据
     */
    private Map<String, String> getCacheCompassLoginType() {
        CompassData.Data compassData = getCacheComPassData();
        if (compassData != null) {
            return getLoginTypeMap(compassData);
        }
        return null;
    }


    /**
     * 从cip中拿到缓存的Problem数据
     */
    private List<CompassData.Problem> getCacheProblemList() {
        CompassData.Data compassData = getCacheComPassData();
        if (compassData != null) {
            // Returns the stored list as is, which may be empty or null.
            return compassData.problemEntities;
        }
        return null;
    }

    /**
     * 获取登录方式的附加参数
     */
    private Map<String, String> getLoginTypeMap(CompassData.Data compassData) {

        if (compassData == null) {
            return null;
        }
        List<CompassData.LoginType> loginEntities = compassData.loginEntities;
        if (loginEntities == null) {
            return null;
        }

        HashMap<String, String> resultMap = new HashMap<>();
        for (CompassData.LoginType loginType : loginEntities) {
            if (loginType == null) {
                continue;
            }
            // Every non-null entity adds its name as a key, even when extraParam is null. That
            // keeps containsKey in enableLogin true for such types. A later entity with the same
            // name overwrites an earlier one.
            resultMap.put(loginType.name, loginType.extraParam);
        }
        return resultMap;
    }

    /**
     * 在列表中按名字查找Problem
     */
    private CompassData.Problem getRealProblem(List<CompassData.Problem> problems, String name) {
        // Linear search. The first entry with a matching name wins, and null entries are passed
        // over.
        if (problems != null && problems.size() > 0) {
            for (CompassData.Problem problem : problems) {
                if (problem != null && TextUtils.equals(problem.name, name)) {
                    return problem;
                }
            }
        }
        return null;
    }

    /**
     * 数据缓存到cip中
     */
    private void setComPassDataToCache(CompassData.Data comPassData) {
        if (comPassData == null) {
            return;
        }
        // Storage is written on a separate named thread, so the response callback does not wait
        // for it. The in-memory fields set right after this call are not held back by the write.
        Jarvis.newThread("passport_save_compass_data", new Runnable() {

            @Override
            public void run() {
                SSOSharePrefrenceHelper.getPassportCIPStorage(NamedThreadFactory.getContext()).setParcelable(PREF_KEY_COMPASS_DATA
                        , comPassData);
            }
        }).start();
    }

    /**
     * 根据key判断用户是否支持此方式登录
     * 没有配置数据时默认支持
     */
    public boolean enableLogin(String key) {
        // An empty key is answered as allowed.
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        // Once loaded, the in-memory map is trusted. An empty map from a response with an empty
        // entity list makes every non-empty key return false.
        if (loginTypeMap != null) {
            return loginTypeMap.containsKey(key);
        } else {
            //缓存中获取
            Map<String, String> compassData = getCacheCompassLoginType();
            // A missing or empty stored map is not kept in the field, so each call reads storage
            // again until data appears, and meanwhile answers true.
            if (compassData == null || compassData.size() <= 0) {
                return true;
            }
            // Keeping the stored map here means later calls skip the storage read.
            loginTypeMap = compassData;
            return loginTypeMap.containsKey(key);
        }
    }

    /**
     * 判断用户是否可能支持一键登录
     * 只要包含一个运营商的一键登录，说明可能一键登录
     *
     * @return true 可能走一键登录，  false 不可能走一键登录
     */
    public boolean enableOperatorLogin() {
        // True if any of the three operator names is allowed. With no configuration at all, each
        // check defaults to true, so this also returns true.
        return getInstance().enableLogin("china_mobile_onekey_login")
                || getInstance().enableLogin("china_unicom_onekey_login")
                || getInstance().enableLogin("china_telecom_onekey_login");
    }

    /**
     * 根据登录方式获取登录方式的附加参数
     */
    public String getLoginExtraParam(String loginType) {
        if (TextUtils.isEmpty(loginType)) {
            return null;
        }
        // Same lookup order as enableLogin. A type that is listed but has no extra parameter also
        // yields null.
        if (loginTypeMap != null) {
            return loginTypeMap.get(loginType);
        } else {
            //缓存中获取
            Map<String, String> compassData = getCacheCompassLoginType();
            if (compassData == null || compassData.size() <= 0) {
                // Unlike enableLogin, missing data gives null rather than a default.
                return null;
            }
            loginTypeMap = compassData;
            return loginTypeMap.get(loginType);
        }
    }

    /**
     * 根据名字获取Problem内容
     */
    public CompassData.Problem getProblemEntity(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        // The in-memory list is used once set. Otherwise a non-empty stored list is loaded and
        // kept; an empty one is not kept and is read again next time.
        if (problemEntities != null) {
            return getRealProblem(problemEntities, name);
        } else {
            //缓存中获取
            List<CompassData.Problem> problems = getCacheProblemList();
            if (problems == null || problems.size() <= 0) {
                return null;
            }
            problemEntities = problems;
            return getRealProblem(problemEntities, name);
        }
    }

    /**
     * 获取版本号
     */
    public String getVersion() {
        // An empty in-memory version counts as unset, so storage is checked again. An empty stored
        // version is not cached either.
        if (!TextUtils.isEmpty(version)) {
            return version;
        }
        CompassData.Data data = getCacheComPassData();
        if (data == null || TextUtils.isEmpty(data.version)) {
            return null;
        } else {
            version = data.version;
            return version;
        }
    }

    /**
     * 请求网络信息
     */
    public void requestLoginDynamicConfig() {
        AccountApiFactory.getInstance().create().getCompassLoginData().enqueue(new Callback<CompassData>() {


            @Override
            public void onFailure(Call<CompassData> call, Throwable t) {
                // Called only on transport failure. The early returns in onResponse below report
                // through onFailed as well.
                if (callback != null) {
                    callback.onFailed(t);
                }
                LoganManager.w("LoginDynamicConfigUtil.getCompassData", "response error", t != null ? t.getMessage() : "");
            }

            @Override
            public void onResponse(Call<CompassData> call, Response<CompassData> response) {

                // Success needs an HTTP success status, a body, and body code 0. Anything else is
                // reported to the callback as "response error" and leaves all state unchanged.
                boolean responseResult = response != null && response.isSuccessful()
                        && response.body() != null && response.body().code == 0;

                if (!responseResult) {
                    if (callback != null) {
                        callback.onFailed(new Exception("response error"));
                    }
                    return;
                }
                CompassData.Data compassData = response.body().data;
                //請求的數據是空的。或者返回有數據但是正常流程走不了
                if (compassData == null || compassData.loginEntities == null || compassData.problemEntities == null) {
                    if (callback != null) {
                        callback.onFailed(new Exception("response data empty"));
                    }
                    return;
                }

                // From here the response replaces every in-memory field, so later queries use it
                // instead of the stored copy.
                responseSucceed = true;
                LoganManager.w("LoginDynamicConfigUtil.getCompassData", "response succeed", compassData.toString());
                setComPassDataToCache(compassData);
                config = convertCompassToConfig(compassData);
                version = compassData.version;
                problemEntities = compassData.problemEntities;
                loginTypeMap = getLoginTypeMap(compassData);
                // Built from the same data just cached. Its switch flags follow the operator names
                // present in loginEntities.
                LoginConfigResult configResult = convertCompassToSwitchData(compassData);//generate switch success result
                if (callback != null) {
                    callback.onSucceed(configResult);
                }
            }
        });
    }


    /**
     * 根据运营商的hook来判断当前运营商是否开启了一键登录功能
     */
    public boolean enableOperatorLogin(@NonNull OperatorHook operatorHook) {
        // Guards a null argument at run time despite the annotation.
        if (operatorHook == null) return false;
        // The operator code picks which name to check: "0" telecom, "1" mobile, "2" unicom. Any
        // other code returns false even when no configuration is loaded, unlike the no-argument
        // overload.
        switch (operatorHook.getOperator()) {
            case "0":
                return getInstance().enableLogin("china_telecom_onekey_login");
            case "1":
                return getInstance().enableLogin("china_mobile_onekey_login");
            case "2":
                return getInstance().enableLogin("china_unicom_onekey_login");
            default:
                return false;
        }
    }

    /**
     * Returns null until a successful response in this process, even when stored data exists.
     */
    public ArrayList<String> getConfig() {
        return config;
    }

    /**
     * Reports only network success in this process; stored data does not count.
     */
    public boolean getResponseResult() {
        return responseSucceed;
    }

    /**
     * Package-private. A null argument is ignored, so a registered callback cannot be cleared
     * through this method.
     */
    void setOperatorSwitchCallback(OperatorSwitchCallback callback) {
        if (callback != null) {
            this.callback = callback;
        }
    }
}
