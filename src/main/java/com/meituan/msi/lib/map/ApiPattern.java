/*
 * Looks up a public RealMapApi method by name that takes a single MsiContext, pairs it with the
 * context to call it with, and appends the pair to MapApiStorage's apisInAdvance list.
 */
package com.meituan.msi.lib.map;

import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.lib.map.api.MapApiStorage;
import com.meituan.msi.lib.map.api.RealMapApi;

import java.lang.reflect.Method;

public class ApiPattern {

    public Method api;
    public MsiContext msiContext;

    public ApiPattern(Method api, MsiContext msiContext) {
        this.api = api;
        this.msiContext = msiContext;
    }

    /**
     * When no such method exists the stack trace is printed and null is appended in place of a
     * pattern.
     */
    public static void prepareApiPattern(String apiMethodName, MsiContext msiContext) {
        ApiPattern apiPattern;
        try {
            apiPattern = new ApiPattern(RealMapApi.class.getMethod(apiMethodName, MsiContext.class), msiContext);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            apiPattern = null;
        }
        MapApiStorage.getInstance().apisInAdvance.add(apiPattern);
    }


}
