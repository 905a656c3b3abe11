package com.sankuai.meituan.abtestv2.mode;

import java.util.List;

/**
 * The strategies of a server reply.
 */
public class ABTestServerData {
    public List<ABTestStrategyBean> tasks;
}
