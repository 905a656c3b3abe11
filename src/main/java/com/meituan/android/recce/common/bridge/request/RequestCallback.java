package com.meituan.android.recce.common.bridge.request;

import com.meituan.android.recce.common.bridge.request.exception.ErrorResponseException;
import com.sankuai.meituan.retrofit2.Header;

import java.util.List;

/**
 * request callback
 */
public interface RequestCallback<T> {
  /**
   * on response
   * @param tag task tag
   * @param headers headers of response
   * @param statusCode  status code
   * @param t           result
   */
  void onResponse(int tag, List<Header> headers, int statusCode, T t);

  /**
   * on error
   * @param tag task tag
   * @param error error
   */
  void onError(int tag, ErrorResponseException error);
}
