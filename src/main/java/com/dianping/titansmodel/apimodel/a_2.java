package com.dianping.titansmodel.apimodel;

/**
 * Shrunk name of the parameters of the bridge function "bind".
 */
public class a_2 {
}
