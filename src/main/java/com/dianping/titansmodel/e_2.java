package com.dianping.titansmodel;

/**
 * Shrunk name of a bridge result model: the result of share.
 */
public class e_2 extends ResultModel {
}
