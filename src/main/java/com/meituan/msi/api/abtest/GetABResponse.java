/*
 * Result of the getAB APIs: the strategy string in data and string-keyed extras in extra.
 */
package com.meituan.msi.api.abtest;

import com.meituan.msi.annotations.MsiSupport;
import com.sankuai.meituan.abtestv2.mode.ABTestStrategyExtraBean;

import java.util.Map;

/**
 * The experiment's strategy and extras.
 */
@MsiSupport
public class GetABResponse {
    public String data;
    public Map<String, ABTestStrategyExtraBean> extra;
}
