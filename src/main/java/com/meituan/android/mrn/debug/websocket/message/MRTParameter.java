/*
 * Process-wide holder for JS-to-native call timings, with lists of start and end times keyed by
 * "moduleId,methodId". MRTUtil fills the lists, and getValue reads them back as one average
 * duration. The single instance is created lazily with double-checked locking on a volatile field.
 */
package com.meituan.android.mrn.debug.websocket.message;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Vector;

/**
 * 用于存储 originModule.method 调用的 start 和 end 时间
 */
public class MRTParameter implements BasicParameter {
    /**
     * 调用方法的开始方法时间
     */
    private ConcurrentHashMap<String, Vector<Long>> methodCallStartMap = new ConcurrentHashMap<>();
    /**
     * 调用方法的结束方法时间
     */
    private ConcurrentHashMap<String, Vector<Long>> methodCallEndMap = new ConcurrentHashMap<>();
    /**
     * 单例实例
     */
    private static volatile MRTParameter sMrtParam;

    private MRTParameter() {
    }

    public static MRTParameter getInstance() {
        if (sMrtParam == null) {
            synchronized (MRTParameter.class) {
                if (sMrtParam == null) {
                    sMrtParam = new MRTParameter();
                }
            }
        }
        return sMrtParam;
    }

    public void clear() {
        // Called when the panel is disabled, so no old timestamps carry into the next session.
        methodCallStartMap.clear();
        methodCallEndMap.clear();
    }

    public ConcurrentHashMap<String, Vector<Long>> getMethodCallEndMap() {
        return methodCallEndMap;
    }

    public ConcurrentHashMap<String, Vector<Long>> getMethodCallStartMap() {
        return methodCallStartMap;
    }

    @Override
    public String getValue() {
        // The averaging removes the times it matches, so a second call right after returns 0
        // unless new records have arrived.
        long aveTime = MRTUtil.getMethodCallAveTime();
        return String.valueOf(aveTime);
    }
}
