package com.sankuai.meituan.abtestv2.mode;

/**
 * One extra parameter of a strategy: its type (1 text, 2 boolean, 3 integer, 4 decimal, 5 JSON)
 * and value.
 */
public class ABTestStrategyExtraBean {
    public int paramType;
    public Object paramValue;
}
