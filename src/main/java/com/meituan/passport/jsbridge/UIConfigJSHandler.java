package com.meituan.passport.jsbridge;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.passport.PassportUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web page's "meituan.getUIConfig": the login pages' settings the app made (PassportUIConfig),
 * so a web login page looks like the app's own.
 */
public class UIConfigJSHandler extends BaseJsHandler {

    @Override
    public void exec() {
        try {
            jsCallback(new JSONObject()
                    .put("title", PassportUIConfig.getTitle())
                    .put("showHelpButton", PassportUIConfig.showHelpButton())
                    .put("showOtherLogin", PassportUIConfig.showOtherLogin())
                    .put("showEntranceOnDynamic", PassportUIConfig.showEntranceOnDynamic())
                    .put("showEntranceOnPassword", PassportUIConfig.showEntranceOnPassword())
                    .put("showCannotAcceptPhone", PassportUIConfig.showCannotAcceptPhone())
                    .put("displayPriority", PassportUIConfig.displayPriority()));
        } catch (JSONException e) {
            jsCallbackError(-1, e.getMessage());
        }
    }
}
