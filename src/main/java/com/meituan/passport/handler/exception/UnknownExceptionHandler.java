/*
 * Last-resort handler for any Throwable. It logs to Logan, maps the failure to one of three
 * localized messages, and offers that message to FailedCallbacks wrapped in an ApiException. It
 * shows the message in a snack bar unless the callbacks handled it.
 */
package com.meituan.passport.handler.exception;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.R;
import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.utils.Utils;
import com.sankuai.meituan.retrofit2.HttpException;

public class UnknownExceptionHandler extends ExceptionHandler {
    public UnknownExceptionHandler(FailedCallbacks callbacks) {
        super(callbacks);
    }

    public UnknownExceptionHandler(Fragment fragment, FailedCallbacks callbacks) {
        super(fragment, callbacks);
    }

    public UnknownExceptionHandler(FragmentActivity activity, FailedCallbacks callbacks) {
        super(activity, callbacks);
    }

    @Override
    protected Throwable handleException(Throwable throwable) {
        Context context = getUsableActivity();
        // Without an activity or a throwable the input is returned unhandled.
        if (context == null || throwable == null) {
            return throwable;
        }
        reportExceptionByLogan(getClass(), throwable);
        String msg;
        // Checked in order: first the throttle's code 10, then an SSL validation error, and
        // otherwise the generic I/O message.
        if ((throwable instanceof HttpException) && (((HttpException) throwable).code() == 10)) {
            msg = context.getString(R.string.passport_login_tips_traffic_limit);
        } else if (Utils.isSSLValidError(throwable)) {
            //系统时间非法校验
            msg = context.getString(R.string.passport_login_tips_system_clock_error);
        } else {
            msg = context.getString(R.string.passport_tips_io_error);
        }
        FailedCallbacks callbacks = getCallbacks();

        // The wrapper carries the chosen message, the original throwable, code 0 and an empty
        // type; failed returning false suppresses the snack bar.
        if (callbacks != null && !callbacks.failed(new ApiException(msg, throwable, 0, ""), false)) {
            return null;
        }

        showSnackBar(msg);
        // Null is returned whether or not the snack bar was shown.
        return null;
    }
}
