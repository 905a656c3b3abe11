/*
 * Hands login off to an operator login presenter created through ServiceLoaderUtils and routes
 * that presenter's view callbacks back to the host fragment and its activity. The constructor
 * builds a proxy view holding weak references, creates the operator presenter with it, and then
 * gives the proxy that presenter, so failures can go back through ServiceLoaderUtils. triggerLogin
 * forwards to the operator presenter, and loadData takes no parameters here.
 */
package com.meituan.passport.login.fragment.presenter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.R;
import com.meituan.passport.dialogs.ProgressDialogFragment;
import com.meituan.passport.pojo.request.BaseParams;
import com.meituan.passport.presenter.BasePresenter;
import com.meituan.passport.utils.LoganManager;
import com.meituan.passport.utils.PassportSnackbarBuilder;
import com.meituan.passport.utils.ServiceLoaderUtils;

import java.lang.ref.WeakReference;

public class RecommendOperatorPresenter extends BasePresenter<LoginConstruct.View> implements
        LoginConstruct.Presenter {
    private Fragment fragmentHost;
    private MobileOperatorLoginConstract.Presenter presenter;
    private MobileProxyView proxyView;
    private FragmentActivity activity;

    /**
     * Holds only weak references, so a pending operator login does not keep a finished activity or
     * removed fragment in memory; each callback does nothing when the object it needs is gone.
     */
    public static class MobileProxyView implements MobileOperatorLoginConstract.View {
        private MobileOperatorLoginConstract.Presenter presenter;
        private WeakReference<FragmentActivity> activityWeakReference;
        private WeakReference<Fragment> fragmentWeakReference;

        public MobileProxyView(FragmentActivity activity, Fragment fragment) {
            this.activityWeakReference = new WeakReference<FragmentActivity>(activity);
            this.fragmentWeakReference = new WeakReference<Fragment>(fragment);
        }

        /**
         * Returns the activity only while it is still reachable and not finishing, otherwise null.
         */
        private FragmentActivity getUsableActivity() {
            if (activityWeakReference != null) {
                FragmentActivity activity = activityWeakReference.get();
                if (activity != null && !activity.isFinishing()) {
                    return activity;
                }
            }
            return null;
        }

        /**
         * Returns the fragment only while it is reachable and added, otherwise null.
         */
        private Fragment getUsableFragment() {
            if (fragmentWeakReference != null) {
                Fragment fragment = fragmentWeakReference.get();
                if (fragment != null && fragment.isAdded()) {
                    return fragment;
                }
            }
            return null;
        }

        @Override
        public void handleLoginFail(String msg, int errorCode) {
            LoganManager.w("RecommendOperatorPresenter.MobileProxyView" +
                    ".handleLoginFail", "message = " + msg, "code = " + errorCode);
            Fragment fragment = getUsableFragment();
            if (fragment != null) {
                // Passes the operator presenter along, so setPresenter must already have run.
                ServiceLoaderUtils.loginFailed(msg, errorCode, fragment, presenter);
            }
        }

        @Override
        public void hideLoading() {
            Fragment fragment = getUsableFragment();
            if (fragment != null) {
                // Uses the fragment's child manager, the same one showLoading uses.
                ProgressDialogFragment.hideProgressDialog(fragment.getChildFragmentManager());
            }
        }

        @Override
        public void showLoading() {
            Fragment fragment = getUsableFragment();
            if (fragment != null) {
                ProgressDialogFragment.showProgressDialog(fragment.getChildFragmentManager(),
                        R.string.passport_login_loading);
            }
        }

        @Override
        public void refreshSecurityPhoneView(String s) {
        }

        @Override
        public void showMessageView(int resId) {
            // The snackbar needs an activity rather than a fragment, so this is the only callback
            // that checks the activity reference.
            FragmentActivity activity = getUsableActivity();
            if (activity != null)
                PassportSnackbarBuilder.makeSnackBar(activity, resId).show();
        }

        public void setPresenter(MobileOperatorLoginConstract.Presenter presenter) {
            this.presenter = presenter;
        }
    }

    public RecommendOperatorPresenter(Fragment hostFragment, LoginConstruct.View view) {
        super(view);
        this.fragmentHost = hostFragment;
        activity = fragmentHost.getActivity();
        proxyView = new MobileProxyView(activity, this.fragmentHost);
        // Order matters: the proxy must exist before the presenter is created with it, and it gets
        // the presenter only afterwards, which closes the two-way link.
        presenter = ServiceLoaderUtils.createOperatorLoginPresenter(hostFragment, proxyView);
        proxyView.setPresenter(presenter);
    }

    @Override
    public void onViewDestroy() {
        super.onViewDestroy();
        // Only the strong fragment field is cleared; the proxy can still reach the fragment
        // through its weak reference while the fragment stays added.
        fragmentHost = null;
    }

    @Override
    public void loadData(BaseParams baseParams) {

    }

    @Override
    public void triggerLogin() {
        presenter.triggerLogin();
    }
}
