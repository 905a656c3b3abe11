package com.sankuai.waimai.mach;

/**
 * The type of an element of a parsed component list.
 */
public interface ComponentData {
}
