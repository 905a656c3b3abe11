package com.dianping.titansmodel.apimodel;

/**
 * The parameters of the bridge function "bind".
 */
public class BindParams {
}
