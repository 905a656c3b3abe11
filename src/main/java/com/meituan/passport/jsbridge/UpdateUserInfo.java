package com.meituan.passport.jsbridge;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.singleton.NamedThreadFactory;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;

import org.json.JSONObject;

/**
 * The web page's "meituan.updateUserInfo": the account page changed the user's name or avatar;
 * the current user takes them (and tells the app's parts of the update). An error when no one is
 * logged in.
 */
public class UpdateUserInfo extends BaseJsHandler {

    @Override
    public void exec() {
        UserCenter userCenter = UserCenter.getInstance(NamedThreadFactory.getContext());
        User user = userCenter.getUser();
        if (user == null) {
            jsCallbackError(-1, "not logged in");
            return;
        }
        JSONObject args = jsBean().argsJson == null ? new JSONObject() : jsBean().argsJson;
        user.username = args.optString("username", user.username);
        user.avatarurl = args.optString("avatarurl", user.avatarurl);
        userCenter.updateUser(user);
        jsCallback();
    }
}
