/*
 * Switches accounts for the page. The userId argument picks a stored account, and that account's
 * ticket is sent to the ticket-login call off the main thread. A success records the new login and
 * answers with the new id; a failure answers with the service's code and message. Each outcome is
 * reported to a monitor.
 */
package com.meituan.passport.changeuser;

import android.text.TextUtils;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.singleton.NamedThreadFactory;
import com.meituan.passport.ExchangeableUserManager;
import com.meituan.passport.UserCenter;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.skyeyemonitor.module.ChangeLoginGetTicketMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.ChangeLoginMonitor;
import com.meituan.passport.pojo.ExchangeableUser;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.NetUtils;
import com.meituan.passport.utils.ObservableUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The web page's "meituan.changeUserWithLogin": switches to the account "userId" with the ticket
 * the service gave when that account was left, and answers the page with the new user's id.
 */
public class UserLoginJSHandler extends BaseJsHandler {

    @Override
    public void exec() {
        long userId = jsBean().argsJson == null ? 0 : jsBean().argsJson.optLong("userId");
        String ticket = null;
        // There is no break, so with duplicate ids the last match wins.
        for (ExchangeableUser user : ExchangeableUserManager.getInstance().getExchangeableUsers()) {
            if (user.userId == userId) {
                ticket = user.ticket;
            }
        }
        // No match, or a match stored without a ticket, ends here before any request is made.
        if (TextUtils.isEmpty(ticket)) {
            ChangeLoginGetTicketMonitor.getTicketFail();
            jsCallbackError(-1, "no ticket for this account");
            return;
        }
        ChangeLoginGetTicketMonitor.getTicketSuccess();
        final String userTicket = ticket;
        // The lambda builds the call from the face token and fingerprint that additionalParams
        // supplies; first() takes one answer and ends the stream.
        ObservableUtils.additionalParams((faceToken, fingerprint) ->
                NetUtils.getAccountApi().ticketLogin(new HashMap<>(), userTicket, faceToken, fingerprint))
                .first()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLogin, this::onFail);
    }

    private void onLogin(User user) {
        UserCenter.getInstance(NamedThreadFactory.getContext()).loginSuccess(user, 300, 0);
        ChangeLoginMonitor.changeLoginSuccess();
        try {
            jsCallback(new JSONObject().put("userId", user.id));
        } catch (JSONException e) {
            jsCallback();
        }
    }

    private void onFail(Throwable t) {
        // A bare ApiException, or one wrapped as the cause, is kept. Anything else becomes code -1
        // with the throwable's message, or "null" if it has none.
        ApiException e = t instanceof ApiException ? (ApiException) t
                : t != null && t.getCause() instanceof ApiException ? (ApiException) t.getCause()
                : new ApiException(t == null ? "" : String.valueOf(t.getMessage()), -1, "");
        ChangeLoginMonitor.changeLoginFailed(e);
        jsCallbackError(e.code, e.getMessage());
    }
}
