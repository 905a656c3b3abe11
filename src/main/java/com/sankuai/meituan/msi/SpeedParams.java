/*
 * Shared request body for every speed-meter call. Each call reads only the fields it needs, keyed
 * by identifier.
 */
package com.sankuai.meituan.msi;

import com.meituan.msi.annotations.MsiSupport;

import java.util.HashMap;

@MsiSupport
public class SpeedParams {
  public String identifier;
  public String stepName;
  public long startTime;
  public HashMap<String, Long> steps;
  public HashMap<String, Object> tags;
}
