/*
 * Holds one A/B strategy's keys, layer, parameters, typed extras and upload content as public
 * fields.
 */
package com.sankuai.meituan.abtestv2.mode;

import java.util.HashMap;
import java.util.Map;

/**
 * A strategy as the server sends it and the cache keeps it.
 */
public class ABTestStrategyBean {
    public String testKey;
    public String flowKey;
    public String strategyKey;
    public String layerId;
    public String layerKey;
    public String linkId;
    public Map<String, String> params;
    public HashMap<String, ABTestStrategyExtraBean> strategyExtras;
    public String strategyInfo;
    public String identification;
    public String uploadContent;
    public boolean canUpdateCache = true;
    public int uploadByManual;

    /**
     * Only the value 1 means manual upload; 0, the default, and any other value give false.
     */
    public boolean isUploadByManual() {
        return uploadByManual == 1;
    }
}
