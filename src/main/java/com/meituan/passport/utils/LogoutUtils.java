/*
 * Holds the caller description attached to logout reports, and reports logouts of the kind marked
 * as not leading to automatic login. A caller stores a string with setCallerInfo, which can come
 * from ensureCallerInfo. ensureCallerInfo walks the current stack to the first frame outside this
 * library's package root. LoginUtils reads the value into its logout report and clears it after a
 * successful upload.
 */
package com.meituan.passport.utils;

import android.text.TextUtils;

import com.meituan.passport.pojo.LogoutInfo;
import com.meituan.passport.standard.utils.BabelUtil;

import java.util.HashMap;

/**
 * 对退出登录的方法具体位置进行log
 * 主要看 getCallerInfo()方法
 */

public class LogoutUtils {
    /**
     * A single shared value, so a later setCallerInfo overwrites one that has not been reported
     * yet.
     */
    private String callerInfo;
    private static LogoutUtils instance;
    private static final String PASSPORT_NEGATIVE_LOGOUT = "biz_passport_negative_logout";

    /**
     * The instance is created lazily on the first call, with the null check repeated inside the
     * lock so only one is built.
     */
    public static LogoutUtils getInstance() {
        if (instance == null) {
            synchronized (LogoutUtils.class) {
                if (instance == null) {
                    instance = new LogoutUtils();
                }
            }
        }
        return instance;
    }

    public String getCallerInfo() {
        return callerInfo;
    }

    public void setCallerInfo(String callerInfo) {
        this.callerInfo = callerInfo;
    }

    //不自动登录的退出方式
    public static void reportNegativeLogout(String tag, LogoutInfo logoutInfo) {

        // A null logoutInfo reports nothing.
        if (logoutInfo != null) {
            HashMap<String, Object> logoutMap = new HashMap<>();
            logoutMap.put("component", logoutInfo.getComponentName());
            logoutMap.put("type", logoutInfo.getLogoutScene());
            logoutMap.put("state",tag);
            Object extraInfo = logoutInfo.getExtraInfo();
            // isMSI is "1" only when the extra info is an MSIData instance, and "0" otherwise,
            // including null.
            if (extraInfo instanceof LogoutInfo.MSIData) {
                logoutMap.put("isMSI", "1");
            }else {
                logoutMap.put("isMSI", "0");
            }
            // The same map is passed as both the tags and the details argument, with a value of
            // 1.0.
            BabelUtil.reportBabelLog(PASSPORT_NEGATIVE_LOGOUT, logoutMap, 1.0,logoutMap,false);
        }
    }

    private LogoutUtils() {
    }


    /**
     * 根据日志收集的调用方法名，去除passport库中的调用，获取最近调用退出登录的方法名
     *
     * @param tag 触发上报日志的类名
     * @return 最终确定的tag方法名
     */
    public String ensureCallerInfo(String tag) {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // An empty stack gives null, which is different from the empty string returned when no
        // outside frame is found.
        if (stackTraceElements.length == 0) {
            return null;
        }
        int start = 0;
        StackTraceElement targetTraceElement = null;
        // If no frame has the tag's class name, start stays 0 and the search runs from the top of
        // the stack.
        for (int i = 0; i < stackTraceElements.length; i++) {
            StackTraceElement stackTraceElement = stackTraceElements[i];
            if (stackTraceElement != null) {
                if (TextUtils.equals(stackTraceElement.getClassName(), tag)) {
                    //找到触发的点
                    start = i;
                    break;
                }
            }
        }


        //从触发点开始查找第一个不属于passport的调用
        for (int i = start; i < stackTraceElements.length; i++) {
            StackTraceElement stackTraceElement = stackTraceElements[i];
            if (stackTraceElement != null) {

                String className = stackTraceElement.getClassName();

                //获取passport前三层包名
                String passportPkgName = getClass().getPackage().getName();
                String[] splitArray = passportPkgName.split("[.]");
                String filterString = "com.meituan.passport";
                if (splitArray.length >= 3) {
                    filterString = splitArray[0] + "." + splitArray[1] + "." + splitArray[2];
                }

                // The match uses contains, not startsWith, so any class name with the prefix
                // anywhere in it counts as part of the library.
                if (!TextUtils.isEmpty(className) && !className.contains(filterString)) {
                    targetTraceElement = stackTraceElement;
                    break;
                }
            }
        }
        // The result has the form ClassName_methodName, for example "com.example.Foo_onClick". It
        // is an empty string when every frame from the start position belongs to the library.
        return targetTraceElement != null ? (targetTraceElement.getClassName() + "_" + targetTraceElement.getMethodName()) : "";
    }
}
