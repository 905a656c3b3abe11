/*
 * Response body that carries a map of native flags back to the caller.
 */
package com.sankuai.meituan.msi;

import com.meituan.msi.annotations.MsiSupport;

import java.util.Map;

@MsiSupport
public class NativeResponseParams {
  public Map<String, Object> nativeParams;
}
