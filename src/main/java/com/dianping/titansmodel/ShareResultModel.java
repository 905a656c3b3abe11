package com.dianping.titansmodel;

/**
 * A bridge result model: the result of share.
 */
public class ShareResultModel extends ResultModel {
}
