package com.sankuai.waimai.irmo.mach.vap;

/**
 * One VAP animation video: where it is downloaded from, and its local file once it is loaded.
 */
public class VapAnimConfig extends VapRenderConfig {
    public String url;
    public String localPath;
}
