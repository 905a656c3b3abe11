/*
 * Runs one fingerprint check on a page built in code, with a message line and three buttons.
 * Authentication starts from a runnable posted after onCreate, and the system's answers are passed
 * to a FingerprintVerifyCallback. Each ending passes through end, which cancels the running scan
 * through the stored CancellationSignal before setting the result and finishing; onDestroy cancels
 * it too.
 */
package com.meituan.android.paybase.fingerprint;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.fingerprint.util.FingerprintUtil;

/**
 * Verifies the user's fingerprint before a payment. The page ends with RESULT_OK when the finger
 * is recognised, RESULT_CANCELED when the user gives up, and {@link #RESULT_USE_PASSWORD} when
 * the user (or a failure) turns to the pay password instead. Extra "verify_mode" 2 checks the
 * authentication result's crypto object as well.
 */
public class OnlineVerifyFingerprintActivity extends PayBaseActivity {
    /**
     * RESULT_FIRST_USER is the first code free for app use, so it cannot collide with RESULT_OK or
     * RESULT_CANCELED.
     */
    public static final int RESULT_USE_PASSWORD = Activity.RESULT_FIRST_USER;
    int verifyMode;
    private TextView messageView;
    private CancellationSignal cancellation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 when the extra is absent.
        verifyMode = getIntent().getIntExtra("verify_mode", 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        messageView = new TextView(this);
        root.addView(messageView);
        root.addView(button("取消", ActivityClickListenerA.create(this)));
        root.addView(button("使用密码", ActivityClickListenerB.create(this)));
        root.addView(button("重试", ActivityClickListenerC.create(this)));
        setContentView(root);
        // Posting to the decor view defers the runnable until after onCreate has returned.
        getWindow().getDecorView().post(ActivityRunnable.create(this));
    }

    private Button button(String text, android.view.View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    void startAuthentication() {
        // Without a usable sensor the page ends at once with RESULT_USE_PASSWORD.
        if (!FingerprintUtil.isAvailable(this)) {
            onFingerprintError();
            return;
        }
        final FingerprintVerifyCallback callback = new FingerprintVerifyCallback(this);
        // A new signal for each attempt, kept so stopAuthentication can cancel this scan.
        cancellation = new CancellationSignal();
        callback.onAuthStart();
        // No crypto object, no flags and a null handler, so the callbacks arrive on the main
        // thread.
        getSystemService(FingerprintManager.class).authenticate(null, cancellation, 0,
                new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        callback.onAuthenticated(result);
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        callback.onFail();
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        // FINGERPRINT_ERROR_CANCELED is what a cancelled scan reports, including
                        // one stopped through the signal, so it is kept apart from real errors.
                        if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                            callback.onCancel();
                        } else {
                            callback.onError();
                        }
                    }
                }, null);
    }

    private void stopAuthentication() {
        if (cancellation != null) {
            cancellation.cancel();
            // Clearing the field makes a second stop, such as onDestroy after end, do nothing.
            cancellation = null;
        }
    }

    void onFingerprintVerified() {
        end(RESULT_OK);
    }

    /** The sensor cannot be used: the password is the way left. */
    void onFingerprintError() {
        end(RESULT_USE_PASSWORD);
    }

    private void end(int resultCode) {
        // The scan is cancelled before finishing so the sensor is released. The result is set
        // before finish so the caller receives it.
        stopAuthentication();
        setResult(resultCode);
        finish();
    }

    /** Mode 2 accepts the result only when it carries the crypto object the payment signs with. */
    static void handleAuthenticationResult(OnlineVerifyFingerprintActivity activity, FingerprintManager.AuthenticationResult result) {
        // Without a crypto object the scan is stopped and the message cleared, leaving the page
        // open for retry or another button.
        if (result.getCryptoObject() != null) {
            activity.onFingerprintVerified();
        } else {
            handleVerifyFail(activity, null);
        }
    }

    /** A finger that is not recognised: the user may try again. */
    static void handleFingerprintFail(OnlineVerifyFingerprintActivity activity) {
        // Only the text changes; the scan is not stopped here.
        activity.messageView.setText("指纹不匹配，请重试");
    }

    static void handleVerifyFail(OnlineVerifyFingerprintActivity activity, String message) {
        activity.stopAuthentication();
        // A null message leaves the line empty.
        activity.messageView.setText(message);
    }

    /** Cancel. */
    static void access$4100(OnlineVerifyFingerprintActivity activity) {
        activity.end(RESULT_CANCELED);
    }

    /** Use the password. */
    static void access$4800(OnlineVerifyFingerprintActivity activity) {
        activity.end(RESULT_USE_PASSWORD);
    }

    /** Try again. */
    static void access$4900(OnlineVerifyFingerprintActivity activity) {
        // The old scan is cancelled first; otherwise its signal would be replaced while it still
        // runs.
        activity.stopAuthentication();
        activity.startAuthentication();
    }

    @Override
    protected void onDestroy() {
        stopAuthentication();
        super.onDestroy();
    }
}
