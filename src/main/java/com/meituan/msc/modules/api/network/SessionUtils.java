package com.meituan.msc.modules.api.network;

public class SessionUtils {
    public static String getSessionToken(String arg0) {
        return null;
    }
}
