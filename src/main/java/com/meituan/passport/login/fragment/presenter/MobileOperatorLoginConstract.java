package com.meituan.passport.login.fragment.presenter;


/**
 * The contract between a carrier one-key login page and its presenter.
 */
public interface MobileOperatorLoginConstract {
    interface View {
        void handleLoginFail(String msg, int errorCode);

        void showLoading();

        void hideLoading();

        void refreshSecurityPhoneView(String phone);

        void showMessageView(int msgResId);
    }

    interface Presenter {
        /** Fetches the masked number of the SIM to show. */
        void loadDatas();

        /** Gets the carrier's token and logs in with it. */
        void triggerLogin();

        void onViewDestroy();
    }
}
