/*
 * Applies recommend-mode side effects for several login error codes and then re-emits the error.
 * Depending on the code it shows the login-other dialog, posts a customer-service dialog to the
 * main thread, shows a toast and jumps (sometimes deleting the stored recommend user), or tags the
 * exception. A null exception in recommend mode is replaced by a synthetic -999 ApiException;
 * outside recommend mode the error passes through untouched.
 */
package com.meituan.passport.handler.resume.recommend;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.RecommendHelper;
import com.meituan.passport.RecommendUserManager;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.babel.ErrorCodeUtil;
import com.meituan.passport.handler.resume.ErrorResumeHandler;
import com.meituan.passport.handler.resume.UserLockUtils;
import com.meituan.passport.utils.LoganManager;
import com.meituan.passport.utils.LoginFunnelManager;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.utils.Utils;

import rx.Observable;
import rx.subjects.PublishSubject;

public class LoginCommonHandler<T> extends ErrorResumeHandler<T> {
    private PublishSubject<T> errorSubject = PublishSubject.create();
    /**
     * Captured once in the constructor, and only in recommend mode, otherwise it stays 0. It is
     * the id deleted when the ticket cannot be parsed or has expired.
     */
    private long recommendUserId;

    /**
     * Set as the extra message on code 101000, so whoever receives the re-emitted error can
     * recognize that case.
     */
    public static final String RECOMMEND_SYSTEM_ERROR = "recommend.system.error";

    public LoginCommonHandler(FragmentActivity activity) {
        super(activity);
        if (RecommendHelper.getInstance().isRecommendMode()) {
            recommendUserId = RecommendHelper.getInstance().getCurrentBean().userId;
        }
    }

    @Override
    public Observable<T> errorResume(final ApiException exception, final FragmentActivity activity) {
        LoganManager.w("LoginCommonErrorResumeHandler.errorResume",
                "exception = " + (exception != null ? exception.toString() : ""),
                "isMainThread = " + Utils.isMainThread());
        // Outside recommend mode no branch runs and the exception is returned as it is.
        if (RecommendHelper.getInstance().isRecommendMode()) {
            // Gives downstream a non-null ApiException with code -999 instead of re-emitting a
            // null error.
            if (exception == null) {
                return Observable.error(new ApiException("-999", -999, "-999"));
            }
            if (exception.code == ErrorCodeUtil.recommend_user_has_risk_need_verify) {
                // This dialog is called directly on the current thread, unlike the lock and
                // protected branch below, which posts to the main thread.
                LoginUtils.showLoginOtherDialog(activity, exception);
            } else if (exception.code == ErrorCodeUtil.recommend_lock_user_has_risk_need_verify ||
                    exception.code == ErrorCodeUtil.recommend_protected_user_has_risk_need_verify_identity) {
                Utils.runUiOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        UserLockUtils.showCustomerServiceDialog(activity, exception.code,
                                exception.getMessage(), 1);
                    }
                });
            } else if (exception.code == ErrorCodeUtil.recommend_parse_ticket_failed || exception.code == ErrorCodeUtil.recommend_ticket_has_expired) {
                // A bad or expired ticket makes the stored recommend user unusable, so after the
                // toast and jump that user is removed by the id captured at construction.
                RecommendHelper.getInstance().showToastAndJump(activity);
                RecommendUserManager.getInstance().deleteUser(recommendUserId);
            } else if (exception.code == 101000) {
                exception.setExtraMessage(RECOMMEND_SYSTEM_ERROR);
                RecommendHelper.getInstance().showToastAndJump(activity);
            } else if (exception.code == ErrorCodeUtil.recommend_bind_new_oauthid_not_bind_phone) {
                RecommendHelper.getInstance().showToastAndJump(activity, exception.getMessage());
            } else if (exception.code == ErrorCodeUtil.user_account_has_removed) {
                LoginFunnelManager.getInstance().recommendAccountCancelled(activity);
                RecommendHelper.getInstance().showToastAndJump(activity, exception.getMessage());
            }
        }
        // Every path in recommend mode with a non-null exception ends here. The handler only adds
        // side effects and never swallows the error.
        return Observable.error(exception);
    }

}
