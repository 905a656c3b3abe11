/*
 * Response body for getCurrentRefreshRate, holding the sampler's refresh rate.
 */
package com.sankuai.meituan.msi;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class RcfResponseParams {
  public double refreshRate;
}
