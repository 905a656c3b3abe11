package com.sankuai.meituan.abtestv2.mode;

import java.util.HashMap;

/**
 * Obfuscated short form of a strategy result: b the strategy key, g the typed extras.
 */
public class a_2 {
    public String b;
    public HashMap<String, ABTestStrategyExtraBean> g;
}
