/*
 * Requests an SMS verification code for a mobile login and passes the result to the view. loadData
 * stores the mobile parameters. triggerLogin builds a request-code network service with them and
 * the host fragment, attaching callbacks that post success, or one selected failure, to the view
 * on the UI thread.
 */
package com.meituan.passport.login.fragment.presenter;

import androidx.fragment.app.Fragment;

import com.meituan.passport.ControlerInstance;
import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.request.BaseParams;
import com.meituan.passport.pojo.request.MobileParams;
import com.meituan.passport.pojo.response.SmsRequestCode;
import com.meituan.passport.presenter.BasePresenter;
import com.meituan.passport.service.INetWorkService;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.utils.StatisticsForLogin;

public class DynamicLoginPresenter extends BasePresenter<LoginConstruct.View> implements
        LoginConstruct.Presenter {
    /**
     * Last mobile parameters given to loadData, also returned by getMobileParams.
     */
    private MobileParams mobileParams;
    private Fragment hostFragment;

    public DynamicLoginPresenter(Fragment hostFragment, LoginConstruct.View view) {
        super(view);
        this.hostFragment = hostFragment;
    }


    /**
     * Both UI helpers skip posting when the view is already gone; the runnable reads the view
     * again when it runs.
     */
    private void runOnUIThreadFail(final ApiException exception) {
        if (getView() != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getView().handleLoginFail(exception);
                }
            });
        }
    }

    private void runOnUIThreadSuccess(final SmsRequestCode smsRequestCode) {
        if (getView() != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getView().handleLoginSuccess(smsRequestCode);
                }
            });
        }
    }

    @Override
    public void loadData(BaseParams baseParams) {
        // Any other parameter type is ignored and the previous value is kept.
        if (baseParams instanceof MobileParams)
            mobileParams = (MobileParams) baseParams;
    }

    @Override
    public void onViewDestroy() {
        super.onViewDestroy();
        hostFragment = null;
    }

    @Override
    public void triggerLogin() {
        // A fresh service and fresh callbacks are built on every call, so each send is independent
        // of earlier ones.
        INetWorkService<MobileParams, SmsRequestCode> netWorkService = ControlerInstance.instance()
                .getNetWorkService(NetWorkServiceType.TYPE_REQUESTCODE);
        netWorkService.setParams(mobileParams);
        netWorkService.setContainer(hostFragment);
        netWorkService.setSuccessCallBacks(new SuccessCallBacks<SmsRequestCode>() {
            @Override
            public void onSuccess(SmsRequestCode result) {
                runOnUIThreadSuccess(result);
            }
        });
        netWorkService.setFailedCallbacks(new FailedCallbacks() {
            @Override
            public boolean failed(ApiException apiException, boolean isAlreadyRetry) {
                // Failure statistics need the fragment's activity, so they are skipped once
                // onViewDestroy has cleared the fragment.
                if (hostFragment != null && apiException != null)
                    StatisticsForLogin.getInstance().statisticsForMobileLoginFail(hostFragment
                            .getActivity(), 0, apiException.code);
                // Only code 101012 on a first attempt reaches the view and returns false; a
                // retried attempt or any other code returns true without telling the view.
                if (!isAlreadyRetry && apiException.code == 101012) {
                    runOnUIThreadFail(apiException);
                    return false;
                }
                return true;
            }
        });
        netWorkService.send();
    }

    public MobileParams getMobileParams() {
        return mobileParams;
    }
}
