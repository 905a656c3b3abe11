package com.dianping.titansmodel.apimodel;

/**
 * The parameters of the bridge function "get fingerprint".
 */
public class FingerprintParams {
}
