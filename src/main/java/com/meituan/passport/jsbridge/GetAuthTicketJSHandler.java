package com.meituan.passport.jsbridge;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.singleton.NamedThreadFactory;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web page's "meituan.getLoginAuthTicket": the current user's id and login ticket (with which
 * the page's own login confirms the account); an error when no one is logged in.
 */
public class GetAuthTicketJSHandler extends BaseJsHandler {

    @Override
    public void exec() {
        User user = UserCenter.getInstance(NamedThreadFactory.getContext()).getUser();
        if (user == null) {
            jsCallbackError(-1, "not logged in");
            return;
        }
        try {
            jsCallback(new JSONObject().put("userId", user.id).put("loginAuthTicket", user.loginAuthTicket));
        } catch (JSONException e) {
            jsCallbackError(-1, e.getMessage());
        }
    }
}
