package com.meituan.msi.lib.map.utils.report;

import java.util.Map;

import org.json.JSONObject;

/**
 * The analytics (ocean) part of a map report: an event id and its values.
 */
public class InfoReportOcean {

  public String bid;
  public Map<String, Object> valLab;

  public InfoReportOcean(String bid, Map<String, Object> valLab) {
    this.bid = bid;
    this.valLab = valLab;
  }

  /**
   * Like InfoReportRaptor.toJson: a null part is not written, and failure returns "".
   */
  public String toJson() {
    JSONObject oceanObject = new JSONObject();
    try {
      oceanObject.put("bid", bid);
      oceanObject.put("valLab", valLab == null ? null : new JSONObject(valLab));
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
    return oceanObject.toString();
  }
}
