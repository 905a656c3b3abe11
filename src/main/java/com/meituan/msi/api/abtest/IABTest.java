/*
 * Answers A/B experiment lookups. Every public entry point funnels into getABSync. That method
 * checks the key and picks a platform: a null platform falls back to arena, and any other value is
 * rejected. For arena, it reads the strategy key and extras from ABTestManager. Each outcome is
 * reported through the context callback and also returned. Errors use code 500 and return an empty
 * response.
 */
package com.meituan.msi.api.abtest;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.IMsiContext;
import com.sankuai.meituan.abtestv2.ABTestManager;
import com.sankuai.meituan.abtestv2.mode.ABTestStrategyExtraBean;
import com.sankuai.meituan.abtestv2.mode.StrategyResult;

import java.util.HashMap;

public class IABTest implements IMsiABTest {

    /**
     * 获取AB实验信息
     */
    public void getAB(GetABParam param, MsiContext msiContext) {
        // The result reaches the caller only through the context callback, so the returned
        // response is dropped.
        getABSync(param, msiContext);
    }


    /**
     * 获取AB实验信息
     */
    public GetABResponse getABSync(GetABParam param, MsiContext msiContext) {
        final String key = param.key;
        // TextUtils.isEmpty also treats a null key as empty, so ABTestManager is never queried
        // with it.
        if (TextUtils.isEmpty(key)) {
            msiContext.onError(500, "key is empty!", MSIError.getGeneralError(29999));
            return new GetABResponse();
        }
        String platform = param.platform;
        if (platform == null) {//兼容处理，默认走arena实验平台
            return getABByArena(key, msiContext);
        }

        // The match is case-sensitive, so "Arena" falls to the unsupported branch.
        if (platform.equals("arena")) {
            return getABByArena(key, msiContext);
        } else {
            msiContext.onError(500, "platform not supported!", MSIError.getGeneralError(29999));
            return new GetABResponse();
        }
    }

    private GetABResponse getABByArena(@NonNull String key, MsiContext msiContext) {
        Context context = ApiPortalGlobalEnv.getContext();
        String data = ABTestManager.getInstance(context).getStrategyKey(key);
        StrategyResult strategyResult = ABTestManager.getInstance(context).getStrategyResult(key); // 实验信息
        // Copying into a fresh map makes extra non-null even when there is no strategy result or
        // it has no extras.
        HashMap<String, ABTestStrategyExtraBean> extraParam = new HashMap<>();
        if (strategyResult != null && strategyResult.strategyExtras != null) {
            extraParam.putAll(strategyResult.strategyExtras);
        }
        GetABResponse response = new GetABResponse();
        response.extra = extraParam;
        // An unknown key yields an empty string rather than null.
        response.data = data == null ? "" : data;
        msiContext.onSuccess(response);
        return response;
    }

    @Override
    @MsiApiDefaultImpl
    public void msiGetAB(GetABParam param, IMsiContext context) {
        // The cast throws ClassCastException unless the context is actually a MsiContext.
        getABSync(param, (MsiContext) context);
    }

    @Override
    @MsiApiDefaultImpl
    public GetABResponse msiGetABSync(GetABParam param, IMsiContext context) {
        return getABSync(param, (MsiContext) context);
    }

}
