package com.sankuai.waimai.irmo.mach.vap;

/**
 * How a VAP view renders its video; handed to the player as it is set up.
 */
public class VapRenderConfig {
}
