/*
 * Sends a message or a Throwable first to Logan through LoganLogger, then to BabelLogger under
 * "MRNLog" or "MRNThrowable" with a small map of tags and CIPSStrategy values. Every step catches
 * any Throwable, so neither public method throws into its caller.
 */
package com.sankuai.meituan.mrn.newarch.utils;

import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.cipstorage.CIPSStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * MRN 统计上报工具类
 */
public final class BabelReporter {
    
    /**
     * 上报统计事件
     */
    public static void logToBabel(String builder) {
        // A null message still reaches Logan as the text "null", because it is wrapped in a
        // one-element varargs array.
        LoganLogger.logMessage(builder);

        try {
            HashMap<String, Object> map = new HashMap<>(1);
            map.put("MrnTag", "[MRNRequestModule@getUserInfo]");
            map.put("userType", CIPSStrategy.getSensitiveLabel());
            int currentStrategy = CIPSStrategy.CLEAN_NONE;
            map.put("cleanStrategy", 0);
            map.put("autoCleanABTestKey", CIPSStrategy.frameworkKey(1));
            com.meituan.android.common.babel.BabelLogger.log("MRNLog", builder, map);
        } catch (Throwable e){}
    }
    
    /**
     * 上报异常堆栈
     */
    @Deprecated
    public static void reportThrowable(Throwable error) {
        LoganLogger.logThrowable(error);
        
        try {
            // The stack trace text becomes the Babel message, and the same error has just been
            // written to Logan.
            com.meituan.android.common.babel.BabelLogger.log("MRNThrowable", Log.getStackTraceString(error), buildCommonParams());
        } catch (Throwable t){}
    }
    
    /**
     * 构建通用统计参数
     */
    private static Map buildCommonParams() {
        // Holds the same four entries as the map in logToBabel, but tagged with showOrThrowError;
        // a new map is built on each call.
        HashMap<String, Object> strategyMap = new HashMap<>(1);
        
        if (!TextUtils.isEmpty("[MRNExceptionsManagerModule@showOrThrowError]")){
            strategyMap.put("MrnTag", "[MRNExceptionsManagerModule@showOrThrowError]");
        }
        strategyMap.put("userType", CIPSStrategy.getSensitiveLabel());
        int currentStrategy = CIPSStrategy.CLEAN_NONE;
        strategyMap.put("cleanStrategy", 0);
        strategyMap.put("autoCleanABTestKey", CIPSStrategy.frameworkKey(1));
        
        return strategyMap;
    }
}
