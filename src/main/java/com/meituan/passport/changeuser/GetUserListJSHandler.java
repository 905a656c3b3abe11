/*
 * Answers the page with every switchable account under userList. Each entry has its id, name,
 * phone and avatar, plus two flags worked out against the logged-in id, but no ticket.
 */
package com.meituan.passport.changeuser;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.singleton.NamedThreadFactory;
import com.meituan.passport.ExchangeableUserManager;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.ExchangeableUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web page's "meituan.changeUserWithGetList": the accounts this device may switch to, the
 * current one marked, without their tickets.
 */
public class GetUserListJSHandler extends BaseJsHandler {

    @Override
    public void exec() {
        long current = UserCenter.getInstance(NamedThreadFactory.getContext()).getUserId();
        try {
            JSONArray list = new JSONArray();
            for (ExchangeableUser user : ExchangeableUserManager.getInstance().getExchangeableUsers()) {
                // Example: logged in as 5, entry 7 with ticket "t" gives isCurrentUser false and
                // canChange true. Entry 5 gives true and false. Entry 7 with a null or empty
                // ticket gives false and false.
                list.put(new JSONObject()
                        .put("userId", user.userId)
                        .put("userName", user.userName)
                        .put("phoneNum", user.phoneNum)
                        .put("avatarUrl", user.avatarUrl)
                        .put("isCurrentUser", user.userId == current)
                        .put("canChange", user.userId != current && user.ticket != null && !user.ticket.isEmpty()));
            }
            jsCallback(new JSONObject().put("userList", list));
        } catch (JSONException e) {
            jsCallbackError(-1, e.getMessage());
        }
    }
}
