/*
 * Removes the account named by the page's userId argument from the switchable list and answers the
 * page.
 */
package com.meituan.passport.changeuser;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.passport.ExchangeableUserManager;

/**
 * The web page's "meituan.changeUserWithDeleUser": forgets the switchable account "userId".
 */
public class DeleteUserJSHandler extends BaseJsHandler {

    @Override
    public void exec() {
        // Missing arguments, a missing key or a value that isn't a number all yield 0, so each is
        // refused below.
        long userId = jsBean().argsJson == null ? 0 : jsBean().argsJson.optLong("userId");
        if (userId <= 0) {
            jsCallbackError(-1, "userId is needed");
            return;
        }
        ExchangeableUserManager.getInstance().deleteExchangeableUser(userId);
        jsCallback();
    }
}
