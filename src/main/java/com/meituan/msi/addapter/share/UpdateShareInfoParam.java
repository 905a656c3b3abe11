package com.meituan.msi.addapter.share;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiSupport;

/**
 * Share info to update for a session.
 */
@MsiSupport
public class UpdateShareInfoParam {
    public String sessionId;
    public JsonObject info;
}
