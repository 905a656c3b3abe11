package com.dianping.titansmodel.apimodel;

/**
 * The parameters of the bridge function "pay".
 */
public class PayParams {
}
