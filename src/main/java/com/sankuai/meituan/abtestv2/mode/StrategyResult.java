package com.sankuai.meituan.abtestv2.mode;

import java.util.HashMap;
import java.util.Map;

/**
 * The strategy of an A/B test for this device: test key, strategy key (also as strategy), flow,
 * id ("flow_strategy"), info, layer, parameters and typed extras.
 */
public class StrategyResult {
    public String testKey;
    public String key;
    public String strategyKey;
    public String strategy;
    public String flowKey;
    public String strategyId;
    public String strategyInfo;
    public String layerId;
    public Map<String, String> params;
    public HashMap<String, ABTestStrategyExtraBean> strategyExtras;
}
