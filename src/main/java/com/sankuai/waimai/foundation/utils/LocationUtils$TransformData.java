/*
 * Holds two long and two String public fields, with a toString that prints all four and quotes the
 * strings.
 */
package com.sankuai.waimai.foundation.utils;

import androidx.annotation.Keep;

@Keep
public class LocationUtils$TransformData {

  public long ji;
  public String jf;
  public long wi;
  public String wf;

  @Override public String toString() {
    return "TransformData{" +
            "ji=" + ji +
            ", jf='" + jf + '\'' +
            ", wi=" + wi +
            ", wf='" + wf + '\'' +
            '}';
  }
}
