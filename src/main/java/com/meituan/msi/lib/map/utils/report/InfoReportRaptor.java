/*
 * Holds the tag and value maps for one report and renders them as JSON.
 */
package com.meituan.msi.lib.map.utils.report;

import java.util.Map;

import org.json.JSONObject;

public class InfoReportRaptor {

  public Map<String, String> tags;
  public Map<String, Float> values;


  /**
   * Keeps the given maps themselves; ReportManager may later replace a null tags map.
   */
  public InfoReportRaptor(Map<String, String> tags, Map<String, Float> values) {
    this.tags = tags;
    this.values = values;
  }

  public String toJson() {
    JSONObject raptorObject = new JSONObject();

    try {
      raptorObject.put("tags", tags);
      raptorObject.put("values", values);
    } catch (Exception e) {
      e.printStackTrace();
      // Returns an empty string, not null, when put throws.
      return "";
    }

    return raptorObject.toString();
  }
}
