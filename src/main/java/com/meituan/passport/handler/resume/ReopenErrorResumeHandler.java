/*
 * Recovers error 101236 by asking the user whether to reopen the account. errorResume reads the
 * ticket from the error's data, shows a ConfirmDialog on the main thread and returns a
 * PublishSubject that the dialog's buttons end. Agreeing starts a ReopenLoginService with the
 * ticket and the stored callbacks, then completes the stream without a user. Refusing fails the
 * stream with the cancel error built from the original exception. The reopened user therefore
 * arrives through the service's callbacks, not through the returned Observable.
 */
package com.meituan.passport.handler.resume;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.R;
import com.meituan.passport.clickaction.Param;
import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.PassportExceptionUtil;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.OneParam;
import com.meituan.passport.service.ReopenLoginService;
import com.meituan.passport.utils.PassportDisplayUtils;
import com.meituan.passport.utils.Utils;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Answers the service's "this account was closed and can be reopened" error (101236): asks the
 * user, and on yes reopens the account with the error's ticket; the reopened user reaches the
 * same success callbacks. No fails with the cancel error.
 */
public class ReopenErrorResumeHandler extends ErrorResumeHandler<User> {
    public static final int CODE = 101236;

    private final SuccessCallBacks<User> successCallBacks;
    private final SuccessCallBacks<User> additionalCallbacks;
    private final Param<Mobile> mobile;
    private final String currentPage;
    private final String loginType;
    private final String action;

    public ReopenErrorResumeHandler(FragmentActivity activity, SuccessCallBacks<User> successCallBacks, SuccessCallBacks<User> additionalCallbacks,
                                    Param<Mobile> mobile, String currentPage, String loginType, String action) {
        super(activity);
        this.successCallBacks = successCallBacks;
        this.additionalCallbacks = additionalCallbacks;
        this.mobile = mobile;
        this.currentPage = currentPage;
        this.loginType = loginType;
        this.action = action;
    }

    @Override
    public Observable<User> errorResume(final ApiException exception, final FragmentActivity activity) {
        // Returning the error lets ErrorResumeHandler.resume pass it to the next link. This
        // happens for a wrong code, a null exception or a missing activity.
        if (exception == null || exception.code != CODE || activity == null) {
            return Observable.error(exception);
        }
        final String ticket = Utils.getValuesFromData(exception.data, "ticket").get("ticket");
        // Without a ticket the reopen request can't be built, so the original error is kept.
        if (TextUtils.isEmpty(ticket)) {
            return Observable.error(exception);
        }
        // A PublishSubject only delivers to subscribers present when it fires, so the returned
        // Observable must be subscribed before the user presses a button.
        final PublishSubject<User> answer = PublishSubject.create();
        // The question shown is the service's own error message.
        Utils.runUiOnMainThread(() -> ConfirmDialog.Builder.getInstance()
                .setMessage(exception.getMessage())
                .setAgreeButtonText(Utils.getString(activity, R.string.passport_confirm))
                .setRejectButtonText(Utils.getString(activity, R.string.passport_reopen_cancel))
                .setAgreeButtonClickListener(v -> {
                    // currentPage, loginType and action are passed through to the service along
                    // with the number and country code taken from the Param<Mobile>.
                    ReopenLoginService service = new ReopenLoginService(PassportDisplayUtils.getMobileNumber(mobile),
                            PassportDisplayUtils.getMobileCountryCode(mobile), currentPage, loginType, action);
                    service.setContainer(activity);
                    service.setParams(new OneParam<>(Param.create(ticket)));
                    service.setSuccessCallBacks(successCallBacks);
                    service.setAdditionalCallbacks(additionalCallbacks);
                    service.send();
                    // Completes with no item, so the resumed stream ends empty while the user goes
                    // to successCallBacks and additionalCallbacks by way of the service.
                    answer.onCompleted();
                })
                .setRejectButtonClickListener(v -> answer.onError(PassportExceptionUtil.getCancelException(exception)))
                .build()
                .show(activity.getSupportFragmentManager(), "reopenDialog"));
        // asObservable hides the subject, so subscribers can't push events into it.
        return answer.asObservable();
    }
}
