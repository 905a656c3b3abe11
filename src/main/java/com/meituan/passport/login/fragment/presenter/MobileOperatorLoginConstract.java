package com.meituan.passport.login.fragment.presenter;

import com.meituan.passport.pojo.request.BaseParams;

/**
 * The contract between a carrier one-key login page and its presenter.
 */
public interface MobileOperatorLoginConstract {
    interface View {
        void handleLoginFail(String msg, int errorCode);
    }

    interface Presenter {
        void loadData(BaseParams params);

        void triggerLogin();
    }
}
