package com.meituan.msi.api.sniffer;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiSupport;

/**
 * A monitoring log: business, module, type, status (0 ok).
 */
@MsiSupport
public class SendSnifferLogParams {
    public String business;
    public String module;
    public String type;
    public String describe;
    public int status;
    public JsonObject extra;
}
