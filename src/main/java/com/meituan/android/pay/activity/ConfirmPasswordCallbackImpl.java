package com.meituan.android.pay.activity;

import android.app.Activity;
import android.content.Intent;

import com.meituan.android.paybase.encrypt.Encrypt;
import com.meituan.android.paybase.password.verifypassword.ExceptionHandler;
import com.meituan.android.paybase.password.verifypassword.OnPasswordInsertListener;
import com.meituan.android.paybase.password.verifypassword.PasswordVerifyActivity;
import com.meituan.android.paybase.password.verifypassword.VerifyPasswordResponse;
import com.meituan.android.paybase.password.verifypassword.VerifyTokenInfo;
import com.meituan.android.paybase.retrofit.PayRetrofit;
import com.meituan.android.paybase.retrofit.RequestCallback;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;

/**
 * Checks the password entered on the password page (registered under "onPasswordInsert") with the
 * pay server, for the token of the page's request. A correct password ends the page with RESULT_OK
 * and the server's answer in the extra "response"; a failure goes back to the password step.
 */
public class ConfirmPasswordCallbackImpl implements OnPasswordInsertListener {

    static final int REQ_VERIFY_PASSWORD = 66;

    private final Activity activity;

    public ConfirmPasswordCallbackImpl(Activity activity) {
        this.activity = activity;
    }

    /** The pay server's password check; the password goes encrypted. */
    public interface VerifyPasswordService {
        @POST("/cashier/verifypassword")
        @FormUrlEncoded
        Call<VerifyPasswordResponse> verifyPassword(@Field("token") String token, @Encrypt @Field("pay_password") String password);
    }

    @Override
    public void onPasswordInsert(String password, final ExceptionHandler handler) {
        VerifyTokenInfo info = (VerifyTokenInfo) activity.getIntent().getSerializableExtra(PasswordVerifyActivity.EXTRA_RESPONSE);
        PayRetrofit.getInstance().create(VerifyPasswordService.class, new RequestCallback() {
            @Override
            public void onRequestStart(int requestCode) {
            }

            @Override
            public void onRequestSuccess(int requestCode, Object result) {
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra(PasswordVerifyActivity.EXTRA_RESPONSE, (VerifyPasswordResponse) result));
                activity.finish();
            }

            @Override
            public void onRequestException(int requestCode, Exception exception) {
                handler.handleException(exception);
            }

            @Override
            public void onRequestFinal(int requestCode) {
            }
        }, REQ_VERIFY_PASSWORD).verifyPassword(info == null ? null : info.getToken(), password);
    }
}
