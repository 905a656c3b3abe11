package com.meituan.passport.login.fragment.presenter;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.request.BaseParams;

/**
 * The contract between a login page and its presenter: the page gives the request's parameters
 * and starts the login; the presenter reports the outcome.
 */
public interface LoginConstruct {
    interface View {
        void handleLoginSuccess(Object result);

        void handleLoginFail(ApiException exception);
    }

    interface Presenter {
        void loadData(BaseParams params);

        void triggerLogin();
    }
}
