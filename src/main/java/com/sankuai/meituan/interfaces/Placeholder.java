/*
 * Memberless final class used as the type of getCondition and of scheduleTask's preload-type
 * parameter.
 */
package com.sankuai.meituan.interfaces;

public final class Placeholder {}
