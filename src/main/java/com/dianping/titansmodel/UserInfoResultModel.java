package com.dianping.titansmodel;

/**
 * A bridge result model: the user info result.
 */
public class UserInfoResultModel extends ResultModel {
}
