package com.sankuai.waimai.mach;

/** 上报接口的标记 */
public interface MachReporter {}
