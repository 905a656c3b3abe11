/*
 * Keeps one processor per screen in a map with weak keys, so the map alone keeps no screen in
 * memory. A caller sets the challenge, finger type and scene, then start listens through the
 * system fingerprint manager. A match stops listening and sends those values, with the screen's
 * trade number and pay token, to the pay server. The server's is_payed answer, a third failed
 * match, a non-cancel error, or missing hardware or enrolled fingers ends the screen's payment.
 * The cancellation signal marks listening, and the paying flag blocks a restart while the request
 * runs.
 */
package com.meituan.android.pay.process.ntv.pay;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.google.gson.JsonObject;
import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.pay.process.FingerprintPayService;
import com.meituan.android.pay.process.PayProcess;
import com.meituan.android.pay.utils.PayProcessUtils;
import com.meituan.android.paybase.retrofit.PayRetrofit;
import com.meituan.android.paybase.retrofit.RequestCallback;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Verifies the user's fingerprint (the device's fingerprint manager) for the pay server's
 * challenge, then pays with it and ends the screen's payment with the server's answer: paid, or
 * failed when the server did not pay, the fingerprint failed three times or could not be used.
 */
public final class FingerprintProcessor {

    /**
     * Tag of the fingerprint pay request, handed back to the request callback as its requestCode.
     */
    static final int REQ_FINGERPRINT_PAY = 2710;
    /**
     * Failed matches that end the payment: the first two calls to onAuthenticationFailed only
     * count, and the third fails the payment.
     */
    static final int MAX_FAILURES = 3;

    private static final Map<Activity, FingerprintProcessor> INSTANCES = new WeakHashMap<>();

    /**
     * Sent unchanged with the pay request; none of these three is checked, so a value never set
     * goes as null or 0.
     */
    private String challenge;
    private int fingerType;
    private String scene;
    /**
     * Non-null exactly while the fingerprint manager listens; isListening and the guard in start
     * read it.
     */
    private CancellationSignal cancellation;
    private int failures;
    /**
     * True from a successful match until the pay request's final callback, so start does nothing
     * meanwhile.
     */
    private boolean paying;

    private FingerprintProcessor() {
    }

    /** The processor of the screen, made on first use. */
    public static synchronized FingerprintProcessor getInstance(Activity activity) {
        // Synchronized because the static map is shared; a screen gets the same processor for as
        // long as its entry stays in the map.
        FingerprintProcessor processor = INSTANCES.get(activity);
        if (processor == null) {
            processor = new FingerprintProcessor();
            INSTANCES.put(activity, processor);
        }
        return processor;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public void setFingerType(int fingerType) {
        this.fingerType = fingerType;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public boolean isListening() {
        return cancellation != null;
    }

    /** Starts listening for a finger; nothing when it already listens or pays. */
    public void start(final Activity activity) {
        // A second start while listening or paying is ignored rather than opening a second
        // authentication.
        if (activity == null || cancellation != null || paying) {
            return;
        }
        FingerprintManager manager = activity.getSystemService(FingerprintManager.class);
        // No hardware, or no enrolled finger, fails the payment at once instead of waiting for a
        // finger.
        if (manager == null || !manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) {
            finish(activity, PayActivity.STATUS_FAIL, "fingerprint unavailable");
            return;
        }
        // Set before authenticate so that stop can cancel this attempt and a repeated start is
        // ignored.
        cancellation = new CancellationSignal();
        manager.authenticate(null, cancellation, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // Stop clears the signal before the request; the paying flag set in pay then keeps
                // start from listening again.
                stop();
                pay(activity);
            }

            @Override
            public void onAuthenticationFailed() {
                // With MAX_FAILURES 3, the counts go 1 and 2 with nothing done, then 3 stops
                // listening and fails the payment.
                failures++;
                if (failures >= MAX_FAILURES) {
                    stop();
                    finish(activity, PayActivity.STATUS_FAIL, "fingerprint not recognised");
                }
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence message) {
                // Cancelling the signal in stop reports FINGERPRINT_ERROR_CANCELED, so that code
                // must not end the payment; any other error fails it with the system's message.
                if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    stop();
                    finish(activity, PayActivity.STATUS_FAIL, String.valueOf(message));
                }
            }
        }, null);
    }

    /** Stops listening (the screen paused or was left). */
    public void stop() {
        if (cancellation != null) {
            cancellation.cancel();
            cancellation = null;
        }
    }

    private void pay(final Activity activity) {
        paying = true;
        // Trade number and pay token come only from a PayActivity; any other screen sends nulls.
        String tradeNo = activity instanceof PayActivity ? ((PayActivity) activity).getTradeNumber() : null;
        String payToken = activity instanceof PayActivity ? ((PayActivity) activity).getPayToken() : null;
        PayRetrofit.getInstance().create(FingerprintPayService.class, new RequestCallback() {
            @Override
            public void onRequestStart(int requestCode) {
            }

            @Override
            public void onRequestSuccess(int requestCode, Object result) {
                JsonObject answer = result instanceof JsonObject ? (JsonObject) result : null;
                // A missing answer, one that is not a JsonObject, or is_payed absent or false all
                // count as not paid.
                boolean paid = answer != null && answer.has("is_payed") && answer.get("is_payed").getAsBoolean();
                finish(activity, paid ? PayActivity.STATUS_SUCCESS : PayActivity.STATUS_FAIL,
                        paid ? null : "not paid");
            }

            @Override
            public void onRequestException(int requestCode, Exception exception) {
                // The exception's message, which may be null, becomes the failure message.
                finish(activity, PayActivity.STATUS_FAIL, exception.getMessage());
            }

            @Override
            public void onRequestFinal(int requestCode) {
                // Clears paying when the request ends, so a later start can listen again.
                paying = false;
            }
        }, REQ_FINGERPRINT_PAY).fingerprintPay(tradeNo, payToken, challenge, fingerType, scene);
    }

    /**
     * Prefers the screen's registered process, always without a result page; a PaymentProcess
     * ignores every finishPay after its first. With none registered, the screen is ended directly.
     */
    private static void finish(Activity activity, int status, String message) {
        PayProcess process = PayProcessUtils.getPayProcess(activity);
        if (process != null) {
            process.finishPay(status, false, message);
        } else {
            PayActivity.finishWithStatus(activity, status, message);
        }
    }
}
