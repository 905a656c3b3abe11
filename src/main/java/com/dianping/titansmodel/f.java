package com.dianping.titansmodel;

/**
 * Shrunk name of a bridge result model: the user info result.
 */
public class f extends ResultModel {
}
