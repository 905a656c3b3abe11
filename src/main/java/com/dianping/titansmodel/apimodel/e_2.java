package com.dianping.titansmodel.apimodel;

/**
 * Shrunk name of the parameters of the bridge function "pay".
 */
public class e_2 {
}
