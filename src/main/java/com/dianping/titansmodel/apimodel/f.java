package com.dianping.titansmodel.apimodel;

/**
 * Shrunk name of the parameters of the bridge function "share".
 */
public class f {
}
