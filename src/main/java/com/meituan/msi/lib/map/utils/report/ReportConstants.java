/*
 * Fixed identifiers for reports: a page cid, the SDK id, platform, tech-type and channel values,
 * and the names of report tags.
 */
package com.meituan.msi.lib.map.utils.report;

public class ReportConstants {

  /**
   * 地图页面打点 cid
   */
  public static final String OCEAN_CID_PAGE_MAP = "c_ditu_qxbuybhp";

  /**
   * 地图 msi sdk id
   */
  public static final int MAP_SDK_ID = 414;

  /**
   * android 渠道为数字 1
   */
  public static final String PLATFORM_ANDROID = "1";

  public static final String TECH_MSI = "5";

  public static final String TECH_MSC = "6";

  /**
   * 渠道为字符串 ditu
   */
  public static final String CHANNEL_DITU = "ditu";


  /**
   * Tag key strings; each value is the exact key text, so renaming a constant keeps the key text
   * unchanged.
   */
  public static final String TAG_PLATFORM = "platform";

  public static final String TAG_VERSION = "mapVersion";

  public static final String TAG_TECH_TYPE = "techType";

  public static final String TAG_MAP_KEY = "mapKey";


  /**
   * 地图服务商
   */
  public static final String TAG_MAP_VENDOR = "mapVender";
}
