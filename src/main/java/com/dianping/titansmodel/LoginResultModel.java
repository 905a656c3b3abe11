package com.dianping.titansmodel;

/**
 * A bridge result model: the result of login and logout.
 */
public class LoginResultModel extends ResultModel {
}
