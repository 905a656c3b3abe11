package com.dianping.titansmodel.apimodel;

/**
 * Shrunk name of the parameters of the bridge function "get fingerprint".
 */
public class c_2 {
}
