package com.meituan.msc.common.utils;

import java.util.HashMap;

public class JsonUtils {
    public static String toJson(HashMap<String,Object> arg0) {
        return null;
    }
}
