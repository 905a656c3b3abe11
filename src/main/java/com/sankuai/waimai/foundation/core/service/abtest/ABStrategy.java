package com.sankuai.waimai.foundation.core.service.abtest;

/**
 * The group of an A/B test that this device is in.
 */
public class ABStrategy {
    /** The experiment group's name, such as "A" or "off". */
    public String expName;
}
