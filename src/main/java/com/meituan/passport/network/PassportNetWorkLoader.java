/*
 * Runs one asynchronous call behind a progress dialog and passes the outcome to a callback. The
 * setters return the loader so they can be chained, and they must be called before start.
 */
package com.meituan.passport.network;

import androidx.fragment.app.FragmentManager;

import com.meituan.android.singleton.NamedThreadFactory;
import com.meituan.passport.R;
import com.meituan.passport.dialogs.ProgressDialogFragment;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.interfaces.PassportBaseCallback;
import com.meituan.passport.utils.Utils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;

/**
 * Runs one passport call with the progress dialog shown, and gives the callback the answer or the
 * failure (a network failure as an ApiException with the network-error text).
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class PassportNetWorkLoader {
    // Raw types: the answer type is not checked between the call and the callback.
    private Call call;
    private FragmentManager fragmentManager;
    private PassportBaseCallback callback;

    public static PassportNetWorkLoader newInstance() {
        return new PassportNetWorkLoader();
    }

    /**
     * The call and the callback must be of the same answer type.
     */
    public PassportNetWorkLoader setCall(Call<?> call) {
        this.call = call;
        return this;
    }

    public PassportNetWorkLoader setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public PassportNetWorkLoader setCallBack(PassportBaseCallback<?> callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        // Without a call nothing happens: no dialog is shown and the callback is never told.
        if (call == null) {
            return;
        }
        // Shown before enqueue and hidden at the start of both outcomes, before the callback runs.
        ProgressDialogFragment.showProgressDialog(fragmentManager, R.string.passport_loading);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call c, Response response) {
                ProgressDialogFragment.hideProgressDialog(fragmentManager);
                // A null callback still lets the dialog show and hide.
                if (callback != null) {
                    callback.onResponse(c, response);
                }
            }

            @Override
            public void onFailure(Call c, Throwable t) {
                ProgressDialogFragment.hideProgressDialog(fragmentManager);
                if (callback != null) {
                    // An ApiException is passed on as it is; any other failure is wrapped with the
                    // network-error text, the original cause, code -1 and an empty string.
                    callback.onFail(c, t instanceof ApiException ? (ApiException) t
                            : new ApiException(Utils.getString(NamedThreadFactory.getContext(), R.string.passport_network_error), t, -1, ""));
                }
            }
        });
    }
}
