package com.dianping.titansmodel.apimodel;

/**
 * The parameters of the bridge function "share".
 */
public class ShareParams {
}
