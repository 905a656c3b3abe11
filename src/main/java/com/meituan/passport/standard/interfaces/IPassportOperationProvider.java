/*
 * Declares a provider contract, looked up by a string key, that exposes a token getter and two
 * operations taking tips text, button text, a type and string parameters.
 */
package com.meituan.passport.standard.interfaces;

import java.util.HashMap;

public interface IPassportOperationProvider {

    String PASSPORT_OPERATION_PROVIDER = "passport.operation.provider";

    String getToken();

    void logoutWithoutCheck(String tips, String btnText, int type, HashMap<String, String> param);

    void popLoginTipsDialog(String tips, String btnText, int type, HashMap<String, String> param);
}
