/*
 * Host hook that performs a prefetch request itself and must complete the given future with a
 * response or an exception.
 */
package com.meituan.msc.lib.interfaces.requestprefetch;

import com.meituan.msc.common.support.java.util.concurrent.Node;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

/**
 * 宿主接管请求预拉取（经 ServiceLoader 按 appId 加载）：发出 request，并以其结果或异常完成 future
 */
public interface PrefetchHook {
    void prefetch(PrefetchRequest request, Node<Response<ResponseBody>> future);
}
