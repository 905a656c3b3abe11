package com.dianping.titansmodel.apimodel;

/**
 * Shrunk name of the parameters of the bridge function "upload photo".
 */
public class g {
}
