package com.dianping.titansmodel;

/**
 * Shrunk name of a bridge result model: the result of login and logout.
 */
public class d_2 extends ResultModel {
}
