/*
 * A password-entry fragment for platform password verification. newInstance stores the token info
 * and a scene in the arguments, and onCreate reads them back to supply the tip, the title and the
 * retrieval request code. On submit the panel hides and VerifyInsertCallback passes the password
 * on, with this fragment as its exception handler. On failure, handleException shows the panel
 * again and then either offers retrieval in a dialog, resets the view with an error tip, or clears
 * the input and leaves the error to the caller.
 */
package com.meituan.android.paybase.password.verifypassword;

import android.os.Bundle;

import com.meituan.android.paybase.PaybaseResources;
import com.meituan.android.paybase.common.dialog.PayDialog;
import com.meituan.android.paybase.common.utils.LoadingCallback;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.password.PasswordVerifyFragment;
import com.meituan.android.paybase.password.PaymentErrorHandler;
import com.meituan.android.paybase.password.retrievepassword.RetrievePasswordActivity;
import com.meituan.android.paybase.retrofit.PayApiException;

public class VerifyPasswordFragment extends PasswordVerifyFragment implements ExceptionHandler, LoadingCallback {

    public static final int DEFAULT_VALUE = 0;
    /**
     * This is true from the hand-off of a password until handleException sees a failure.
     */
    boolean passwordInserted = false;
    private VerifyTokenInfo response;
    private int scene;

    public static VerifyPasswordFragment newInstance(VerifyTokenInfo response) {
        VerifyPasswordFragment fragment = new VerifyPasswordFragment();
        Bundle args = new Bundle();
        args.putSerializable("response", response);
        // Scene 8 matches no case in getRetrieveRequestCode, so fragments built here retrieve with
        // request code 101.
        args.putInt("scene", 8);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final boolean handleException(Exception e) {
        // A detached or leaving fragment has no UI to update, so it returns false and leaves the
        // error to the caller.
        if (isAdded() && !isRemoving()) {
            passwordInserted = false;
            // The panel was hidden on submit, so it is shown again before any error is displayed.
            startShowAnimation();
            if (e instanceof PayApiException) {
                PayApiException t = (((PayApiException) e));
                // These two codes get a dialog whose right button opens password retrieval; the
                // left button has no listener.
                if (t.getCode() == 965001 || t.getCode() == 118013) {
                    clearPassword();

                    BasePayDialog.Builder builder = new PayDialog.Builder(getActivity());

                    builder.setMessage(e.getMessage());
                    builder.setDetail(t.getDetail());
                    builder.setLeftButton(getString(PaybaseResources.paybase__btn_cancel), null);
                    builder.setRightButton(getString(PaybaseResources.paybase__password_retrieve), VerifyRetrieveDialogCallback.create(this));

                    builder.build().show();
                    return true;
                }
            }
            // For these errors the input stays until the reset animation ends, when
            // VerifyAnimationEndListener clears it, and the server message is shown as a tip.
            if (PaymentErrorHandler.isErrorCodeFive(e)) {
                PayApiException e2 = (PayApiException) e;
                setAnimationFinishListener(VerifyAnimationEndListener.create(this));
                resetPasswordView();
                showErrorTip(e2.getMessage());
                return true;
            } else {
                // Any other error clears the input and returns false, so the caller handles the
                // error.
                clearPassword();
                return false;
            }
        }
        return false;
    }

    @Override
    public final String getTipText() {
        VerifyTokenInfo tmp = response;
        if (tmp == null) {
            return null;
        }
        return tmp.getMessage();
    }

    @Override
    public final String getTitleText() {
        // Without token info the base title is used; otherwise the token string serves as the
        // title.
        VerifyTokenInfo tmp = response;
        if (tmp == null) {
            return super.getTitleText();
        }
        return tmp.getToken();
    }

    @Override
    protected final void onPasswordSubmit(String password) {
        // The password goes to the activity when it is an OnPasswordInsertListener, else to the
        // listener registered under "onPasswordInsert" (see VerifyInsertCallback).
        startHideAnimation(VerifyInsertCallback.create(this, password));
    }

    @Override
    public final void onForgetPassword() {
        clearPassword();
        RetrievePasswordActivity.launch(getActivity(), getRetrieveRequestCode());
    }

    @Override
    public final boolean onBackPressed() {
        // The hide animation starts only when the activity window has focus. The press is consumed
        // either way, so without focus nothing closes.
        if (isAdded() && getActivity().hasWindowFocus()) {
            startHideAnimation(VerifyCancelCallback.create(this));
        }
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        // getArguments must be non-null here, which newInstance ensures.
        response = ((VerifyTokenInfo) args.getSerializable("response"));
        scene = args.getInt("scene");

    }

    @Override
    public final boolean isCancelable() {
        // The fragment counts as cancelable before its view exists, or while a submitted password
        // is being processed.
        return (getView() == null) || passwordInserted;
    }

    @Override
    public final void onCancel() {
        // A cancel takes the same hide-then-finish path as a back press.
        onBackPressed();
    }

    public final int getRetrieveRequestCode() {
        // Maps the scene to a request code: scene 5 gives 303, scene 7 gives 203, and any other
        // scene, such as the 8 set by newInstance, gives 101.
        int requestCode = 101;
        switch (scene) {
            case 5:
                requestCode = 303;
                break;
            case 7:
                requestCode = 203;
                break;
            default:
                break;
        }
        return requestCode;
    }
}
