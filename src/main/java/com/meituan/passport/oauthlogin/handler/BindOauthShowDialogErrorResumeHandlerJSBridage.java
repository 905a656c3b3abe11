/*
 * Resumes a failed OAuth bind request. For error code 101147 with a live activity, it reads a
 * userTicket from the error's JSON data, shows a warning dialog and returns a PublishSubject in
 * place of the failed stream. Cancelling pushes an ApiException with code 4 into that subject.
 * Continuing sends a BindOauthConfirmService with the saved ticket, the param and the callbacks
 * given to the constructor. Any other error is passed on unchanged.
 */
package com.meituan.passport.oauthlogin.handler;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.dialogs.WarningDialog;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.resume.ErrorResumeHandler;
import com.meituan.passport.oauthlogin.R;
import com.meituan.passport.oauthlogin.model.OAuthResult;
import com.meituan.passport.oauthlogin.service.BindOauthConfirmService;
import com.meituan.passport.pojo.BindStatus;
import com.meituan.passport.pojo.request.OneParam;
import com.meituan.passport.service.NetWorkService;

import rx.Observable;
import rx.subjects.PublishSubject;

public class BindOauthShowDialogErrorResumeHandlerJSBridage extends ErrorResumeHandler<BindStatus> {


    private OneParam<OAuthResult> param;

    private SuccessCallBacks<BindStatus> successCallBacks;

    private FailedCallbacks failedCallbacks;

    /**
     * In this file the subject only ever receives onError from the cancel button; the confirm path
     * reports through the callbacks instead.
     */
    private PublishSubject<BindStatus> observable = PublishSubject.create();

    private static final int SHOW_DIALOG_CODE = 101147;
    /**
     * Kept from the last matching error and read later when the user confirms; it stays unchanged
     * if the data has no ticket or cannot be parsed.
     */
    private String userTicket;

    public BindOauthShowDialogErrorResumeHandlerJSBridage(FragmentActivity activity, OneParam<OAuthResult> param, SuccessCallBacks<BindStatus> successCall, FailedCallbacks failedCall) {
        super(activity);
        this.param = param;
        this.successCallBacks = successCall;
        this.failedCallbacks = failedCall;
    }

    @Override
    public Observable<BindStatus> errorResume(final ApiException cause, final FragmentActivity activity) {
        // A finishing or null activity, or any other code, falls through to Observable.error, so
        // no dialog is shown.
        if (activity != null && !activity.isFinishing() && cause.code == SHOW_DIALOG_CODE) {
            try {
                // Bad JSON, non-object data or a non-string ticket is swallowed by the catch, and
                // the dialog is still shown.
                JsonObject jsonObject = new JsonParser().parse(cause.data).getAsJsonObject();
                if (jsonObject!=null && jsonObject.has("userTicket")) {
                    JsonElement tempElement=jsonObject.get("userTicket");
                    userTicket=tempElement.getAsString();
                }
            } catch (Exception e) {
                //do nothing
            }
            showBindDialog(cause.getMessage(), activity);
            return observable;
        }
        return Observable.error(cause);
    }

    /**
     * 确认绑定当前账号
     */
    private void bindOauthWithConfirm(final FragmentActivity activity) {


        // The ticket may still be null here if the error data carried none.
        NetWorkService<OneParam<OAuthResult>, BindStatus> confirmService = new BindOauthConfirmService(userTicket);
        confirmService.setContainer(activity);
        confirmService.setFailedCallbacks(failedCallbacks);
        confirmService.setSuccessCallBacks(successCallBacks);
        confirmService.setParams(param);
        confirmService.send();

    }

    // 展示绑定流程弹框
    private void showBindDialog(String message, final FragmentActivity activity) {
        WarningDialog.Builder.getInstance()
                .setMessage(message)
                .setCancelButtonText(activity.getString(R.string.passport_bind_cancel)).setCancelButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 4 with the user-cancel message ends the resumed stream as an error for
                // whoever subscribed to the subject.
                observable.onError(new ApiException(activity.getString(R.string.passport_bind_user_cancel_message), 4, ""));
            }
        }).setContinueButtonText(activity.getString(R.string.passport_bind_current_account)).setContinueButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh confirm request runs on each tap; its outcome goes to the original
                // success and failure callbacks.
                bindOauthWithConfirm(activity);
            }
        }).setExpect(2)
                .build().show(activity.getSupportFragmentManager(), "tips");
    }
}
