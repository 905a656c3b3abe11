package com.meituan.msc.modules.devtools;

import com.sankuai.meituan.retrofit2.Interceptor;

public class IErrorTransformInterceptor {
    public Interceptor getInterceptor() {
        return null;
    }
}
