package com.sankuai.waimai.machpro.msi;

/**
 * The "preload" answer.
 */
public class WarmUpResponse {
    public Boolean result;
}
