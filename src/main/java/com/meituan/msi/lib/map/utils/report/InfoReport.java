/*
 * Wraps the optional ocean and raptor parts into one JSON string.
 */
package com.meituan.msi.lib.map.utils.report;

import org.json.JSONObject;

/**
 * 汇总信息，包括 ocean、raptor
 */
public class InfoReport {

  public InfoReportOcean ocean;
  public InfoReportRaptor raptor;

  public String toJson() {
    JSONObject wrapper = new JSONObject();
    try {

      // A null part becomes an empty string, and raptor's JSON text goes in as a string value
      // rather than a nested object. Any exception makes toJson return null.
      wrapper.put("ocean", ocean == null ? "" : ocean.toJson());

      wrapper.put("raptor", raptor != null ? raptor.toJson() : "");
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    return wrapper.toString();
  }
}
