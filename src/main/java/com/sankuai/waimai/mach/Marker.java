package com.sankuai.waimai.mach;

/** 标记接口 */
public interface Marker {}
