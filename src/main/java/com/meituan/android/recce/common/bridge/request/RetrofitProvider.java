/*
 * Keeps one Retrofit instance that all callers share. It is built with a fixed base URL, the
 * "oknv" call factory and the bridge converter, plus interceptors added in this order: query
 * params, sign, cookie header, set-cookie. getRetrofit sets the shark flag on the shared call
 * factory before returning it, so each call changes that flag for every user of the instance.
 */
package com.meituan.android.recce.common.bridge.request;

import com.meituan.android.recce.common.bridge.request.convertor.BridgeConverterFactory;
import com.meituan.android.recce.common.bridge.request.interceptor.CookieHeaderInterceptor;
import com.meituan.android.recce.common.bridge.request.interceptor.QueryParamInterceptor;
import com.meituan.android.recce.common.bridge.request.interceptor.SetCookieInterceptor;
import com.meituan.android.recce.common.bridge.request.interceptor.SignInterceptor;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.raw.SwitchableCallFactory;

public final class RetrofitProvider {
  private volatile Retrofit retrofit;

  RetrofitProvider() {
    Retrofit retrofit =
        new Retrofit.Builder()
            .baseUrl("https://api.example")
            .callFactory("oknv")
            .addConverterFactory(new BridgeConverterFactory())
            .addInterceptor(new QueryParamInterceptor())
            .addInterceptor(new SignInterceptor())
            .addInterceptor(new CookieHeaderInterceptor())
            .addInterceptor(new SetCookieInterceptor())
            .build();
    this.retrofit = retrofit;
  }

  /**
   * @return cached instance
   */
  public static Retrofit getRetrofit(Boolean enableShark) {
    // The flag is applied only when the call factory is a SwitchableCallFactory; otherwise
    // enableShark is ignored.
    if (SingletonHolder.instance.retrofit.callFactory() instanceof SwitchableCallFactory) {
      SwitchableCallFactory retrofitCallFactory =
          (SwitchableCallFactory) SingletonHolder.instance.retrofit.callFactory();
      retrofitCallFactory.enableShark(enableShark);
    }
    return SingletonHolder.instance.retrofit;
  }

  /**
   * Holder idiom: class initialization builds the single instance once, on the first getRetrofit
   * call.
   */
  private static final class SingletonHolder {
    private static final RetrofitProvider instance = new RetrofitProvider();
  }
}
