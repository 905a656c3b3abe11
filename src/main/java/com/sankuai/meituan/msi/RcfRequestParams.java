/*
 * Request body for irdRecord and shrRecord. The page and tech stack identify the sample, value is
 * the measurement, and tags carry extra attributes that are flattened into the report.
 */
package com.sankuai.meituan.msi;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class RcfRequestParams {
  public String pageNickname;
  public String techStack;
  float value;
  JsonObject tags;

  @NonNull
  @Override
  public String toString() {
    return "RcfRequestParams {"
        + "pageNickname=" + pageNickname
        + ", techStack=" + techStack
        + ", value=" + value
        + ", tags=" + tags
        + '}';
  }
}
