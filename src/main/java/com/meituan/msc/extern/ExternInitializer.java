package com.meituan.msc.extern;

import java.util.List;

public class ExternInitializer {
    public static com.sankuai.meituan.retrofit2.raw.c_2.a_2 getCallFactory(boolean arg0) {
        return null;
    }

    public static List<E> getInterceptors(boolean arg0) {
        return null;
    }

    public static void initialize() {
    }
}
